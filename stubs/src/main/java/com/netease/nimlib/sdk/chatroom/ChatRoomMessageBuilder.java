// Stand-in for the IM SDK's chat room message builder.
package com.netease.nimlib.sdk.chatroom;

import java.util.UUID;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatRoomMessageBuilder {
    // the sender is filled in when the message is sent
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = roomId;
        message.sessionType = SessionTypeEnum.ChatRoom;
        message.msgType = MsgTypeEnum.text;
        message.content = text;
        message.time = System.currentTimeMillis();
        return message;
    }
}
