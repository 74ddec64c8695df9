/*
 * One page of card details with its ctime and page index.
 */
package com.zenraren.app.model;

import java.util.List;

public class CardPage {

    private List<CardDetailBean> cardList;
    /**
     * ctime and pageIndex are boxed Integers, so they stay null when never set, and unboxing a
     * null getter result into an int throws NullPointerException.
     */
    private Integer ctime;
    private Integer pageIndex;

    public List<CardDetailBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardDetailBean> cardList) {
        this.cardList = cardList;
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
