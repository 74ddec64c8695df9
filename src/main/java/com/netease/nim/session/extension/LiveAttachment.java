/*
 * Carries live class data as a custom attachment of the live type. It reads incoming JSON into a
 * LiveMsg, and it packs by converting the whole object.
 */
package com.netease.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.zenraren.app.util.JsonUtil;
import com.google.gson.Gson;

public class LiveAttachment extends CustomAttachment {
    public LiveAttachment( ) {
        super(CustomAttachmentType.LIVE_TYPE);
    }


    private String content;
    public LiveMsg value;
    public String json;

    public LiveAttachment(String json) {
        this();
        this.json = json;
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            value = new Gson().fromJson(data.toString(), LiveMsg.class);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        if (value != null) {
            // Serializing value to text and parsing it again sends every LiveMsg field without
            // listing keys; this local json shadows the field, which stays unchanged.
            String json = JsonUtil.toJson(value);
            data = JSONObject.parseObject(json);
        }
        return data;
    }

    public LiveMsg getValue() {
        return value;
    }

    public LiveMsg getData() {
        return json != null ? JsonUtil.fromJson(json, LiveMsg.class) : null;
    }
}
