// Stand-in for the IM SDK's call control event.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;

public class AVChatControlEvent {
    public long chatId;
    public AVChatControlCommand controlCommand;

    public long getChatId() {
        return chatId;
    }

    public AVChatControlCommand getControlCommand() {
        return controlCommand;
    }
}
