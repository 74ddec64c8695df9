// Stand-in for the IM SDK's call event type enum.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_BUSY
}
