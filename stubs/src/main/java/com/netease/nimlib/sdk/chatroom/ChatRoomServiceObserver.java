// Stand-in for the IM SDK's chat room observer service.
package com.netease.nimlib.sdk.chatroom;

import java.util.List;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public interface ChatRoomServiceObserver {
    // messages of others in the rooms this account has entered
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
