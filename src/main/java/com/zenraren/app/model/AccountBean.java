/*
 * Groups the account bean and author bean of one account detail response. The fields are set only
 * through the setters and stay null until set.
 */
package com.zenraren.app.model;

/**
 * 我的详情实体
 */
public class AccountBean {

    private ControllerAccountBean account;
    private AuthorBean author;

    public ControllerAccountBean getAccount() {
        return account;
    }

    public void setAccount(ControllerAccountBean account) {
        this.account = account;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }
}
