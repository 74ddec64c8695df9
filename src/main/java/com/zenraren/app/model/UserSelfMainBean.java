/*
 * Pairs an AuthorBean with an isFans flag that defaults to false until setFans is called.
 */
package com.zenraren.app.model;

public class UserSelfMainBean {

    private boolean isFans;
    private AuthorBean author;

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean isFans) {
        this.isFans = isFans;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }
}
