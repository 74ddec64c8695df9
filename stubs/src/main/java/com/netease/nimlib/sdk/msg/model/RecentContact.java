// Stand-in for the IM SDK's recent contact model: one session with its last message and unread count.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact implements Serializable {
    public String contactId;
    public SessionTypeEnum sessionType;
    // the last message's sender, type, text and attachment
    public String fromAccount;
    public MsgTypeEnum msgType;
    public String content;
    public String attach;
    public int unreadCount;
    public long time;
    public transient MsgAttachment attachment;

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getTime() {
        return time;
    }
}
