/*
 * Describes a video to play full screen: a position, a live flag and a URL, serializable so it can
 * be passed as one value.
 */
package com.zenraren.app.model;

import java.io.Serializable;

public class FullVideoBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps data saved by one build readable by another as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 7940404529442628374L;

    private int position;
    private boolean isLiving;
    private String url;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLiving() {
        return isLiving;
    }

    /**
     * The isLiving and setLiving names follow the JavaBean rule for boolean properties.
     */
    public void setLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
