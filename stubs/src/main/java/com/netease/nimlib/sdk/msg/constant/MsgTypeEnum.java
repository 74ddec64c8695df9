// Stand-in for the IM SDK's message type enum.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, location, file, avchat, notification, tip, custom
}
