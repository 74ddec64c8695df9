/*
 * Mutable title, text, image and link of one share. Each field is set and read independently, with
 * no checks, and is null until set.
 */
package com.zenraren.app.model;

/**
 * 分享内容
 */
public class ShareInfoBean {

    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
