/*
 * Read-only title, content and creation time of one meeting document; it is Serializable so it can
 * ride inside MeetingExtBean in a card argument.
 */
package com.zenraren.app.model;

import java.io.Serializable;

/**
 * 会议资料, createTime is unix seconds as text.
 */
public class DocumentBean implements Serializable {

    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
