/*
 * One live channel: its ids, chat room, creation time, stream URLs and the owning author. It is
 * read-only and Serializable together with its nested AuthorBean.
 */
package com.zenraren.app.model.diagnosis;

import com.zenraren.app.model.AuthorBean;

import java.io.Serializable;

/**
 * 直播频道, ctime in unix seconds.
 */
public class ChannelBean implements Serializable {

    private String cid;
    private String name;
    private String chatRoom;
    /**
     * An int of seconds, unlike the long and text times elsewhere. Multiply by 1000L rather than
     * 1000 to get milliseconds without int overflow.
     */
    private int ctime;
    private String pushUrl;
    private String rtmpPullUrl;
    private AuthorBean author;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getChatRoom() {
        return chatRoom;
    }

    public int getCtime() {
        return ctime;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public AuthorBean getAuthor() {
        return author;
    }
}
