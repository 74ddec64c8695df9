package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

/**
 * 套餐, type 2 is a phone consultation, otherwise image and text.
 */
public class DiagnosePackageBean implements Serializable {

    private int type;

    public int getType() {
        return type;
    }
}
