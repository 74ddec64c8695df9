// Stand-in for the IM SDK's call type enum.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
