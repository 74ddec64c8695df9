// Stand-in for the IM SDK's chat room member.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMember implements Serializable {
    public String roomId;
    public String account;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }
}
