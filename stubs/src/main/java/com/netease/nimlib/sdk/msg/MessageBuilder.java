// Stand-in for the IM SDK's message builder.
package com.netease.nimlib.sdk.msg;

import java.util.UUID;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return create(sessionId, sessionType, MsgTypeEnum.custom, null, attachment);
    }

    // an anchor for history queries; time 0 stands for "now"
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessage message = new IMMessage();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.time = time;
        return message;
    }

    // the sender is filled in when the message is sent
    private static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content, MsgAttachment attachment) {
        IMMessage message = new IMMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = type;
        message.content = content;
        message.attachment = attachment;
        message.time = System.currentTimeMillis();
        return message;
    }
}
