/*
 * Stores the sticker's data object as received and packs that same object when sent.
 */
package com.netease.nim.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图消息; its data is kept as it came.
 */
public class StickerAttachment extends CustomAttachment {
    private JSONObject data;

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        // This is null until data has been parsed, and then the packed text has no data key.
        return data;
    }
}
