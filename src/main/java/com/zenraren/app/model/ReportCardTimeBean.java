package com.zenraren.app.model;

/**
 * 阅读时长: card id, card type and seconds spent.
 */
public class ReportCardTimeBean {

    private String cid;
    private int ctype;
    private int time;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
