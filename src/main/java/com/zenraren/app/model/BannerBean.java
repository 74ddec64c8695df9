package com.zenraren.app.model;

/**
 * 首页广告
 * gotoType 1 opens the card gotoData (type 1..5), 2 opens the web page gotoData.
 * gotoData stays an Object: a card id or URL string, or a map holding "id".
 * pic is an ImageBean JSON string.
 */
public class BannerBean {

    private int gotoType;
    private int type;
    private Object gotoData;
    private String title;
    private String pic;

    public int getGotoType() {
        return gotoType;
    }

    public int getType() {
        return type;
    }

    public Object getGotoData() {
        return gotoData;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
