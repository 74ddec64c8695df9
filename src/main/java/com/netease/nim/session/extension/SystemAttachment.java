/*
 * Carries a system notice as a custom attachment of the system message type. parseData reads
 * incoming JSON into a SystemMsg, while packData emits only a short text line built from its
 * gotoData. getData instead parses the json string given to the constructor, apart from value.
 */
package com.netease.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.NumberUtil;
import com.google.gson.Gson;

public class SystemAttachment extends CustomAttachment {
    /**
     * This string constructor is the only one, so every instance keeps the raw json it was built
     * with.
     */
    public SystemAttachment(String json) {
        super(CustomAttachmentType.SYSTEM_MSG);
        this.json = json;
    }

    private SystemMsg value;
    private String json;

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            value = new Gson().fromJson(data.toString(), SystemMsg.class);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        if (value != null) {
            // The prefix reads "System message:"; string concatenation turns a null gotoData into
            // the text "null". No other SystemMsg field is packed.
            data.put("value", "系统消息：" + value.getGotoData());
        }
        return data;
    }

    public SystemMsg getValue() {
        return value;
    }

    public SystemMsg getData() {
        // Returns null when json is null; otherwise it parses a new object on each call.
        return json != null ? JsonUtil.fromJson(json, SystemMsg.class) : null;
    }

    public class SystemMsg {
        private long createTime;
        private int type; // 类型
        private int cardType; // 类型
        private Integer gotoType; // 跳转类型
        private String content; // 消息内容
        private String gotoData; // 跳转类型对应数据
        private String icon; // 系统消息icon

        /**
         * createTime and cardType are not set here, so they start at 0.
         */
        public SystemMsg(int type, int gotoType, String content, String gotoData, String icon) {
            super();
            this.type = type;
            this.gotoType = gotoType;
            this.content = content;
            this.gotoData = gotoData;
            this.icon = icon;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getGotoType() {
            // String.valueOf turns a null gotoType into the text "null" instead of throwing, and
            // NumberUtil.toInt receives 0 as its second argument.
            return NumberUtil.toInt(String.valueOf(gotoType),0);
        }

        public void setGotoType(Integer gotoType) {
            this.gotoType = gotoType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGotoData() {
            return gotoData;
        }

        public void setGotoData(String gotoData) {
            this.gotoData = gotoData;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
