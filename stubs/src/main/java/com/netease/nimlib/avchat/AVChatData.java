// Stand-in for the IM SDK's internal call data.
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {
    long chatId;
    String account;
    AVChatType chatType;

    AVChatData(long chatId, String account, AVChatType chatType) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public String getAccount() {
        return account;
    }

    public AVChatType getChatType() {
        return chatType;
    }
}
