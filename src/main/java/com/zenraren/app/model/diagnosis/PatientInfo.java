/*
 * Serializable grouping of one parent bean with lists of orders and kids, and the lists are stored
 * by reference. The field is named parents while its accessors are getParent and setParent, so
 * Gson would use the key parents.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;
import java.util.List;

public class PatientInfo implements Serializable {
    private ParentBean parents;
    private List<DiagnoseOrderBean> orders;
    private List<DiagnoseKidBean> kids;

    public ParentBean getParent() {
        return parents;
    }

    public void setParent(ParentBean parents) {
        this.parents = parents;
    }

    public List<DiagnoseOrderBean> getOrders() {
        return orders;
    }

    public void setOrders(List<DiagnoseOrderBean> orders) {
        this.orders = orders;
    }

    public List<DiagnoseKidBean> getKids() {
        return kids;
    }

    public void setKids(List<DiagnoseKidBean> kids) {
        this.kids = kids;
    }
}
