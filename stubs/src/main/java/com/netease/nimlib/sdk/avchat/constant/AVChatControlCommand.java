// Stand-in for the IM SDK's call control command enum.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatControlCommand {
    BUSY, SWITCH_VIDEO_TO_AUDIO, SWITCH_AUDIO_TO_VIDEO_AGREE
}
