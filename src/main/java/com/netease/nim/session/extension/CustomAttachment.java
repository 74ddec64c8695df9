/*
 * The type fixed at construction and the subclass's packData() result are wrapped by
 * CustomAttachParser.packData. On the way in, fromJson passes only non-null data to parseData.
 */
package com.netease.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom attachments. Sent as {"type":N,"data":{...}}; CustomAttachParser reads
 * it back.
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // Null data skips parseData and leaves the subclass fields at their defaults.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The send flag makes no difference to the text produced.
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
