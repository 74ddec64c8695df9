// Stand-in for the IM SDK's chat room message sender details.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMessageExtension implements Serializable {
    public String senderNick;

    public String getSenderNick() {
        return senderNick;
    }
}
