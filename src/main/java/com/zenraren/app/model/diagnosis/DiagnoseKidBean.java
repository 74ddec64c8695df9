/*
 * One child's id, name, icon, sex code and birthday, read-only and Serializable.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

/**
 * 患儿信息, sex 1 male; birthday in unix seconds.
 */
public class DiagnoseKidBean implements Serializable {

    /**
     * An int here, while the other beans use String ids.
     */
    private int id;
    private String name;
    private String icon;
    private int sex;
    /**
     * A long of seconds; multiply by 1000 to get a Java millisecond time.
     */
    private long birthday;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }
}
