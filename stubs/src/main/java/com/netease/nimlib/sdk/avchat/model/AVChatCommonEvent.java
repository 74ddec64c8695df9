// Stand-in for the IM SDK's call event.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    public long chatId;

    public long getChatId() {
        return chatId;
    }
}
