// Stand-in for the IM SDK's chat room entry request.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {
    private final String mRoomId;

    public EnterChatRoomData(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }
}
