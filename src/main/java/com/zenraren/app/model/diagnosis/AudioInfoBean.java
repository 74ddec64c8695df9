/*
 * Serializable record with public fields only; dur and size are boxed Integers, so either may be
 * null.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

public class AudioInfoBean implements Serializable {
    public String url;
    public String name;
    public String md5;
    public Integer dur;
    public Integer size;
    public String ext;
}
