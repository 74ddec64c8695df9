/*
 * Carries one card as the server sends it: author, counters, flags, comment and like lists, and a
 * type-specific block. Because it is Serializable, the whole card and its nested beans can be
 * passed as a fragment argument; MeetDiscussFragment reads it under "data". Only the like and
 * comment counts and the four flags have setters, so screens can change them on the held object.
 */
package com.zenraren.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片详情
 * type: 1 article, 2 trend, 3 case, 4 meeting (meetingExt), 5 course (classExt).
 * createTime is unix seconds as text, sysTime the server's current time in seconds.
 * pic holds ImageBean JSON strings.
 */
public class CardDetailBean implements Serializable {

    private String id;
    /**
     * This is an Integer, so a card without a type holds null here, and unboxing it into an int
     * throws.
     */
    private Integer type;
    private String title;
    private String content;
    private AuthorBean author;
    /**
     * This is text while sysTime is a long, so parse it before comparing the two.
     */
    private String createTime;
    private long sysTime;
    private int likeTimes;
    private int commentTimes;
    private boolean isLike;
    private boolean isFavors;
    private boolean isFans;
    private boolean isSign;
    /**
     * Each entry is ImageBean JSON text that the caller parses.
     */
    private List<String> pic;
    /**
     * Every list element type and nested bean implements Serializable; a non-serializable member
     * would make writing the card fail.
     */
    private List<LikeBean> likeList;
    private List<CommentBean> remarkList;
    private List<AuthorBean> atList;
    /**
     * meetingExt belongs to type 4 and classExt to type 5. For other types, either may be null.
     */
    private MeetingExtBean meetingExt;
    private ClassExtBean classExt;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getSysTime() {
        return sysTime;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isFavors() {
        return isFavors;
    }

    public void setFavors(boolean isFavors) {
        this.isFavors = isFavors;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean isFans) {
        this.isFans = isFans;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }

    public List<String> getPic() {
        return pic;
    }

    public List<LikeBean> getLikeList() {
        return likeList;
    }

    public List<CommentBean> getRemarkList() {
        return remarkList;
    }

    public List<AuthorBean> getAtList() {
        return atList;
    }

    public MeetingExtBean getMeetingExt() {
        return meetingExt;
    }

    public ClassExtBean getClassExt() {
        return classExt;
    }

    /**
     * 课程信息
     * status: 0 upcoming, 1 live, 2 finished; startTime and duration are seconds as text.
     */
    public static class ClassExtBean implements Serializable {

        private int status;
        private String startTime;
        private String duration;
        private String video;
        /**
         * The course's chat room id, the counterpart of MeetingExtBean's chatId.
         */
        private String chatId;
        private String teachDesc;

        public int getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * startTime and duration are both text, so parse them before doing arithmetic with them.
         */
        public String getDuration() {
            return duration;
        }

        public String getVideo() {
            return video;
        }

        public String getChatId() {
            return chatId;
        }

        public String getTeachDesc() {
            return teachDesc;
        }
    }
}
