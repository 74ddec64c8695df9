/*
 * Plain holder of two int codes and three strings, read and written through getters and setters;
 * the ints start at 0 and the strings at null until set. Unlike the other beans here it does not
 * implement Serializable.
 */
package com.zenraren.app.model.diagnosis;

public class BannerBean {
    private int gotoType;
    private int type;
    private String gotoData;
    private String title;
    private String pic;

    public int getGotoType() {
        return gotoType;
    }

    public void setGotoType(int gotoType) {
        this.gotoType = gotoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGotoData() {
        return gotoData;
    }

    public void setGotoData(String gotoData) {
        this.gotoData = gotoData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
