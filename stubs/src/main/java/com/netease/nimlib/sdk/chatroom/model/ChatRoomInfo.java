// Stand-in for the IM SDK's chat room info.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    public String roomId;

    public String getRoomId() {
        return roomId;
    }
}
