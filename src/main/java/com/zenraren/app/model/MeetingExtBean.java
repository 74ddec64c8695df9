/*
 * The meeting-only part of a card: status, start time, check URL, chat room id, and the lists of
 * videos and documents. It is Serializable, as are VideoBean and DocumentBean, so it travels
 * inside a CardDetailBean argument.
 */
package com.zenraren.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 会议信息
 * status: 0 open for sign-up, 1 ongoing, 2 ended; startTime is unix seconds as text.
 */
public class MeetingExtBean implements Serializable {

    private int status;
    private String startTime;
    private String checkUrl;
    /**
     * The room MeetDiscussFragment joins by default through getRoomId.
     */
    private String chatId;
    private List<VideoBean> video;
    private List<DocumentBean> document;

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public List<DocumentBean> getDocument() {
        return document;
    }
}
