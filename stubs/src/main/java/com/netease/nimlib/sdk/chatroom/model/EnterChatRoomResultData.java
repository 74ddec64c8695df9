// Stand-in for the IM SDK's chat room entry result.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    public ChatRoomInfo roomInfo;
    public ChatRoomMember member;

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
