/*
 * Carries one comment with its writer's id, name, icon, hospital and expert code flattened into
 * it. It has only getters, so every field is set by whatever builds it reflectively.
 */
package com.zenraren.app.model;

import java.io.Serializable;

/**
 * 评论, accountExpert 1 shows the V badge; createTime is unix seconds as text.
 */
public class CommentBean implements Serializable {

    private String id;
    private String accountId;
    private String accountName;
    private String accountIcon;
    private String accountHospital;
    /**
     * An int code, not a boolean: only 1 shows the badge, and any other value does not.
     */
    private int accountExpert;
    private String content;
    /**
     * Text, so parse it to a number before formatting it as a time.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountIcon() {
        return accountIcon;
    }

    public String getAccountHospital() {
        return accountHospital;
    }

    public int getAccountExpert() {
        return accountExpert;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
