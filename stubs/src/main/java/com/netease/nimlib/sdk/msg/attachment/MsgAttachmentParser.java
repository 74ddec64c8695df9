// Stand-in for the IM SDK's attachment parser that the app registers for custom messages.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
