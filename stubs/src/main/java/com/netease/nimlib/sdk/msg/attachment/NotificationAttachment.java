// Stand-in for the IM SDK's team notification attachment (the IM stand-in creates no team notifications).
package com.netease.nimlib.sdk.msg.attachment;

public class NotificationAttachment implements MsgAttachment {
    @Override
    public String toJson(boolean send) {
        return null;
    }
}
