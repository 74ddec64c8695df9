/*
 * Carries one home page response: the banner list, the card list, and ctime and page index as
 * primitive ints.
 */
package com.zenraren.app.model;

import java.util.List;

/**
 * 首页背景信息和card详情的实体
 */
public class MainPageBean {

    /** 顶部banner的数据集合 */
    private List<BannerBean> bannerList;
    /** 首页列表的数据集合 */
    private List<CardDetailBean> cardList;
    /**
     * Unlike the boxed Integers in CardPage, these fields are ints that default to 0 when never
     * set, so a missing value reads as 0 and never as null.
     */
    private int ctime;
    private int pageIndex;

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<CardDetailBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardDetailBean> cardList) {
        this.cardList = cardList;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }



}
