// Stand-in for the IM SDK's call record state enum.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed
}
