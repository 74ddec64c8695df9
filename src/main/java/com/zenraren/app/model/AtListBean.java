/*
 * Holds two AuthorBean lists, expert and concern. The setters store the given lists as they are,
 * with no copying or checks.
 */
package com.zenraren.app.model;

import java.util.List;

public class AtListBean {

    private List<AuthorBean> expert;
    private List<AuthorBean> concern;

    public List<AuthorBean> getExpert() {
        return expert;
    }

    public void setExpert(List<AuthorBean> expert) {
        this.expert = expert;
    }

    public List<AuthorBean> getConcern() {
        return concern;
    }

    public void setConcern(List<AuthorBean> concern) {
        this.concern = concern;
    }
}
