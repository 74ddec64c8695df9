// Stand-in for the IM SDK's chat room message (session type ChatRoom, session id = room id).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    public ChatRoomMessageExtension extension;

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    public String getFromNick() {
        return extension != null ? extension.senderNick : null;
    }
}
