// Stand-in for the IM SDK's message model; the fields are what the IM server stand-in sends.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class IMMessage implements Serializable {
    public String uuid;
    // the server's order of the message, 0 until it is sent
    public long id;
    // the other account (P2P), the team id (Team) or the room id (ChatRoom)
    public String sessionId;
    public SessionTypeEnum sessionType;
    public String fromAccount;
    public MsgTypeEnum msgType;
    public String content;
    // the attachment's JSON text (MsgAttachment.toJson(false))
    public String attach;
    public long time;
    // attach turned into an object by the registered parser
    public transient MsgAttachment attachment;

    public String getSessionId() {
        return sessionId;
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

    public long getTime() {
        return time;
    }
}
