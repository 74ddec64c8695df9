// Stand-in for the IM SDK's call record attachment (the IM stand-in makes no calls).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class AVChatAttachment implements MsgAttachment {
    public AVChatType type;
    public AVChatRecordState state;
    public int duration;

    public AVChatType getType() {
        return type;
    }

    public AVChatRecordState getState() {
        return state;
    }

    // seconds
    public int getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
