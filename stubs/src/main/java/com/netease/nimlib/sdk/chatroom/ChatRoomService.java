// Stand-in for the IM SDK's chat room service.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public interface ChatRoomService {
    // fails with 404 for an unknown room
    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    void exitChatRoom(String roomId);

    // the code of the last failed entry into the room, 0 if none
    int getEnterErrorCode(String roomId);

    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);
}
