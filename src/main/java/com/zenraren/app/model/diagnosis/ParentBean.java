/*
 * Read-only parent contact: id, name, icon, sex code, phone and the index letter used to group the
 * contact list; Serializable.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

/**
 * 家长信息, sex 1 male; nameIndex is the letter of the contact index.
 */
public class ParentBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private int sex;
    private String phone;
    /**
     * Arrives precomputed; nothing here derives it from name.
     */
    private String nameIndex;

    public String getId() {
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

    public String getPhone() {
        return phone;
    }

    public String getNameIndex() {
        return nameIndex;
    }
}
