/*
 * Holds a group's id, name, icon, creation time and extServer text, each set and read field by
 * field; createTime can be set but has no getter.
 */
package com.zenraren.app.model;

/**
 * 群组, filled from an IM team and cached as JSON.
 */
public class ChatGroupBean {

    private String id;
    private String name;
    private String icon;
    /**
     * Written only through setCreateTime; it is read back only by something that reads the field
     * directly.
     */
    private long createTime;
    /**
     * extServer is kept as an opaque string that this class never parses.
     */
    private String extServer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExtServer() {
        return extServer;
    }

    public void setExtServer(String extServer) {
        this.extServer = extServer;
    }
}
