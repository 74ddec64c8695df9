// Stand-in for the IM SDK's message attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    // the attachment as the JSON text that is stored with the message and handed to the parser
    String toJson(boolean send);
}
