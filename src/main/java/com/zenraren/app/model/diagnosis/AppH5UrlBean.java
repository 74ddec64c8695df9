/*
 * Serializable holder of six strings, each reached only through its own getter and setter with no
 * checks or defaults, so every value stays null until it is set. The accessor names match the
 * field names exactly, including their spelling, so a mapper that pairs properties by name sees
 * the same keys whether it reads fields or accessors.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

public class AppH5UrlBean implements Serializable {
    private String aboutDiagnose;
    private String contectus;
    private String mainPage;
    private String packManger;
    private String myMoney;
    private String freePhone;

    public String getAboutDiagnose() {
        return aboutDiagnose;
    }

    public void setAboutDiagnose(String aboutDiagnose) {
        this.aboutDiagnose = aboutDiagnose;
    }

    public String getContectus() {
        return contectus;
    }

    public void setContectus(String contectus) {
        this.contectus = contectus;
    }

    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }

    public String getPackManger() {
        return packManger;
    }

    public void setPackManger(String packManger) {
        this.packManger = packManger;
    }

    public String getMyMoney() {
        return myMoney;
    }

    public void setMyMoney(String myMoney) {
        this.myMoney = myMoney;
    }

    public String getFreePhone() {
        return freePhone;
    }

    public void setFreePhone(String freePhone) {
        this.freePhone = freePhone;
    }
}
