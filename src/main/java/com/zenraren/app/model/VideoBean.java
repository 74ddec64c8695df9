/*
 * Read-only details of one meeting video: id, title, video and thumbnail links, length, creation
 * time and remark count.
 */
package com.zenraren.app.model;

import java.io.Serializable;

/**
 * 会议视频, timeLength and createTime in seconds.
 */
public class VideoBean implements Serializable {

    private String id;
    private String title;
    private String video;
    private String thumbnail;
    /**
     * Seconds as an int; for display, 125 splits into 2 minutes and 5 seconds.
     */
    private int timeLength;
    /**
     * A long of seconds, unlike the text times in the other card beans.
     */
    private long createTime;
    private int remarkTimes;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getRemarkTimes() {
        return remarkTimes;
    }
}
