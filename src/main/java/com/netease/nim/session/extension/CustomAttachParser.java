/*
 * Reads a custom message's text as a JSON object with an integer type and an optional data object.
 * It builds the matching attachment and lets it fill itself from the data; packData writes the
 * same shape back.
 */
package com.netease.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns the attachment text of custom messages into the app's attachment types.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSONObject.parseObject(json);
            // A missing type reads as 0 under fastjson's getIntValue, and falls to the default
            // case unless one of the constants is 0.
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // The raw data text is kept too, for the attachments' getData().
            String raw = data != null ? data.toJSONString() : null;
            switch (type) {
                case CustomAttachmentType.LIVE_TYPE:
                    attachment = new LiveAttachment(raw);
                    break;
                case CustomAttachmentType.Diagnosis_TYPE:
                    attachment = new DiagnosisAttachment(raw);
                    break;
                case CustomAttachmentType.SYSTEM_MSG:
                    attachment = new SystemAttachment(raw);
                    break;
                case CustomAttachmentType.Sticker:
                    // The sticker takes no raw text; its data reaches it through fromJson below.
                    attachment = new StickerAttachment();
                    break;
                default:
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            // not one of ours: the message keeps no attachment object
        }
        // Text that is not valid JSON gives null, as does a type with no case.
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data the key is left out, so packData(N, null) gives {"type":N}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
