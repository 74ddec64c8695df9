/*
 * An image's URL, pixel width and height, and type. Type has a setter but no getter, so this class
 * only ever writes it.
 */
package com.zenraren.app.model;

/**
 * 图片信息, sent and stored as a JSON string.
 */
public class ImageBean {

    private String url;
    private int width;
    private int height;
    /**
     * Reached only through the field itself, for example when the bean is written back as JSON.
     */
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }
}
