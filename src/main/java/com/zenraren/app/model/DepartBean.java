/*
 * One department name with the names of its sub-departments; childs stays null unless the parser
 * fills it.
 */
package com.zenraren.app.model;

import java.util.List;

/**
 * 科室及其子科室
 */
public class DepartBean {

    private String name;
    private List<String> childs;

    public String getName() {
        return name;
    }

    public List<String> getChilds() {
        return childs;
    }
}
