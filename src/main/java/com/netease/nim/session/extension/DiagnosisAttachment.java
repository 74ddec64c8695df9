/*
 * Carries a diagnosis record as a custom attachment of the diagnosis type. parseData fills value
 * from incoming JSON with Gson, and packData writes the fields of value back out under matching
 * keys. getData works apart from both: it parses the raw json string kept by the string
 * constructor, not value.
 */
package com.netease.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.zenraren.app.util.JsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class DiagnosisAttachment extends CustomAttachment {
    public DiagnosisAttachment() {
        super(CustomAttachmentType.Diagnosis_TYPE);
    }

    private String content;
    public DiagnosisMsg value;
    public String json;

    /**
     * Only stores the text; value stays null until parseData runs.
     */
    public DiagnosisAttachment(String json) {
        this();
        this.json = json;
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            // Gson maps keys to DiagnosisMsg fields by name, so unknown keys are ignored and
            // absent ones stay null.
            value = new Gson().fromJson(data.toString(), DiagnosisMsg.class);
        }
    }

    @Override
    protected JSONObject packData() {
        // With no value set, an empty object is returned rather than null.
        JSONObject data = new JSONObject();
        if (value != null) {
            // The keys mirror the DiagnosisMsg field names, so parseData can read this object back
            // into the same fields.
            data.put("kidId", value.kidId);
            data.put("kidName", value.kidName);
            data.put("kidBirthday", value.kidBirthday);
            data.put("id", value.id);
            data.put("infos", value.infos);
            data.put("kidSex", value.kidSex);
            data.put("content", value.content);
            data.put("type", value.type);
            data.put("packType", value.packType);
            data.put("parents", value.parents);
            data.put("labes", value.labes);
            data.put("picList", value.picList);
        }
        return data;
    }

    public DiagnosisMsg getValue() {
        return value;
    }

    public DiagnosisMsg getData() {
        // Parses anew on each call, and returns null when no json string was given.
        return json != null ? JsonUtil.fromJson(json, DiagnosisMsg.class) : null;
    }

    public class DiagnosisMsg implements Serializable {
        public String id;
        public String infos;
        public String kidId;
        public String kidBirthday;
        public String kidName;
        public String kidSex;
        public String content;
        public String type;
        public String packType;
        public ParentsBean parents;
        public List<String> labes;
        public List<String> picList;

        public class ParentsBean implements Serializable {
            public String icon;
            public String id;
            public String name;
            public String token;
        }
    }
}
