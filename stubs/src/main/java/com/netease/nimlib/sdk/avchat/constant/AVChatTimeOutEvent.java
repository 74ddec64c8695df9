// Stand-in for the IM SDK's call timeout event enum.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatTimeOutEvent {
    INCOMING_TIMEOUT, OUTGOING_TIMEOUT, NET_BROKEN_TIMEOUT
}
