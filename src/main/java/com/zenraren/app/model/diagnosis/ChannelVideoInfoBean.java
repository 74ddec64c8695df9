/*
 * Read-only play URL, name and length of one channel recording.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

/**
 * 频道录像, duration in seconds.
 */
public class ChannelVideoInfoBean implements Serializable {

    private String playUrl;
    private String name;
    /**
     * Seconds; for example, 90 is shown as 1 minute 30.
     */
    private int duration;

    public String getPlayUrl() {
        return playUrl;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }
}
