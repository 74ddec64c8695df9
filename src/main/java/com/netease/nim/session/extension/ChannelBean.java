/*
 * Holds a live channel's addresses, name, channel id, chat room, creation time and author as plain
 * fields with accessors. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.netease.nim.session.extension;

import java.io.Serializable;

/**
 * The live channel as a LiveAttachment carries it to the team (ctime in unix seconds).
 */
public class ChannelBean implements Serializable {
    private String rtmpPullUrl;
    private String name;
    private String cid;
    private String chatRoom;
    private int ctime;
    private String pushUrl;
    /**
     * AuthorBean is also Serializable, so serializing the channel carries the author along with
     * it.
     */
    private AuthorBean author;

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setChatRoom(String chatRoom) {
        this.chatRoom = chatRoom;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    /**
     * The broadcaster's name, icon and id; only the name has a getter.
     */
    public static class AuthorBean implements Serializable {
        private String name;
        private String icon;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
