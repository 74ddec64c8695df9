/*
 * Carries one diagnosis request or record: the kid's id, name and birthday, type, labes and pack
 * type, free text in infos and content, one nested parents entry and a list of picture strings.
 * Every value is a plain String or reference with no parsing or checks, so the birthday, for
 * example, is stored in whatever format the caller supplies.
 */
package com.zenraren.app.model;

import java.util.List;

public class DiagnosisBean {

    private String type;
    private String kidId;
    private String kidName;
    private String labes;
    private String packType;
    private String kidBirthday;

    private String infos;
    private String content;
    /**
     * Holds a single ParentsBean, not a list, even though the name is plural.
     */
    private ParentsBean parents;
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getPicList.
     */
    private List<String> picList;

    public String getKidId() {
        return kidId;
    }

    public void setKidId(String kidId) {
        this.kidId = kidId;
    }

    public String getLabes() {
        return labes;
    }

    public void setLabes(String labes) {
        this.labes = labes;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String getKidBirthday() {
        return kidBirthday;
    }

    public void setKidBirthday(String kidBirthday) {
        this.kidBirthday = kidBirthday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKidName() {
        return kidName;
    }

    public void setKidName(String kidName) {
        this.kidName = kidName;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ParentsBean getParents() {
        return parents;
    }

    public void setParents(ParentsBean parents) {
        this.parents = parents;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    /**
     * Being a static nested class, it can be created without any DiagnosisBean instance.
     */
    public static class ParentsBean {

        private String icon;
        private String id;
        private String name;
        /**
         * Stored as given, with no encoding or checks.
         */
        private String token;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
