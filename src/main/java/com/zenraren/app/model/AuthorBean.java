/*
 * Holds one user as the server describes it, plus a local selection flag. It maps the status code
 * to the resource id, colour and badge shown for it. Being Serializable, it can travel inside a
 * CardDetailBean argument as the author or in atList.
 */
package com.zenraren.app.model;

import com.zenraren.app.R;

import java.io.Serializable;

/**
 * 用户信息
 * status: -1 tourist, 0 info not completed, 1 verified, 2 under review.
 * age holds the birthday as unix seconds (0 = unset).
 */
public class AuthorBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String phone;
    private String token;
    private String hospital;
    private String sector;
    private String title;
    /**
     * type, sex and openDiagnoseStatus are raw codes; nothing in this class interprets them.
     */
    private int type;
    private int sex;
    private int age;
    private int status;
    private int openDiagnoseStatus;
    private boolean isV;
    /**
     * isFans, fansCount and isInBlack can be changed in place through their setters, so every
     * screen holding this same object sees the new values.
     */
    private boolean isFans;
    private int fansCount;
    private boolean isInBlack;
    private String nameIndex;
    // Local selection state of the pick lists; the server never sends it.
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHospital() {
        return hospital;
    }

    public String getSector() {
        return sector;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOpenDiagnoseStatus() {
        return openDiagnoseStatus;
    }

    public boolean isV() {
        return isV;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean isFans) {
        this.isFans = isFans;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isInBlack() {
        return isInBlack;
    }

    public void setInBlack(boolean isInBlack) {
        this.isInBlack = isInBlack;
    }

    public String getNameIndex() {
        return nameIndex;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Text of the account status, a string resource id.
     */
    public int getStatusId() {
        // Only 0, 1 and 2 have their own text. -1 (tourist) and any unknown code fall through to
        // the not-logged-in text.
        switch (status) {
        case 0:
            return R.string.user_status_unauth;
        case 1:
            return R.string.user_status_auth;
        case 2:
            return R.string.user_status_checking;
        default:
            return R.string.common_not_login;
        }
    }

    /**
     * Colour of the status text: blue when verified, grey otherwise.
     */
    public int getStatusColor() {
        // Values are ARGB with full alpha. Only status 1 gets the first colour; for example,
        // status 2 gives 0xFF999999.
        return status == 1 ? 0xFF3A8EE6 : 0xFF999999;
    }

    /**
     * The V badge for a verified account, no image otherwise.
     */
    public int getStatusImage() {
        // 0 stands for "no drawable", so callers must treat 0 as no image.
        return status == 1 ? R.drawable.user_icon_v : 0;
    }
}
