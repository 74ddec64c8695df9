/*
 * One page of AuthorBean fans, with a ctime and a page index.
 */
package com.zenraren.app.model;

import java.util.List;

public class FansPage {
    private List<AuthorBean> fansList;
    /**
     * Boxed Integers stay null when never set, so unboxing a getter result into an int can throw
     * NullPointerException.
     */
    private Integer ctime;
    private Integer pageIndex;

    public List<AuthorBean> getFansList() {
        return fansList;
    }

    public void setFansList(List<AuthorBean> fansList) {
        this.fansList = fansList;
    }

    public Integer getCtime() {
        return ctime;
    }

    public void setCtime(Integer ctime) {
        this.ctime = ctime;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }
}
