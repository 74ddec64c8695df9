/*
 * Read-only profile of a doctor: identity and workplace text, level, counts, score and QR code
 * link. It is Serializable on its own, though DiagnoseDoctorMainPageBean, which holds it, is not.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;

/**
 * 医生信息, parents is the patient count; grCodeUrl the doctor's QR code link.
 */
public class DoctorBean implements Serializable {

    private String icon;
    private String name;
    private String hospital;
    private String sector;
    private String title;
    private String level;
    /**
     * parents and fansCount are plain counts kept as ints.
     */
    private int parents;
    private int fansCount;
    /**
     * Text, not a number, so it is shown as sent and must be parsed before any comparison.
     */
    private String diagnoseScore;
    private String grCodeUrl;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getHospital() {
        return hospital;
    }

    public String getSector() {
        return sector;
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public int getParents() {
        return parents;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getDiagnoseScore() {
        return diagnoseScore;
    }

    public String getGrCodeUrl() {
        return grCodeUrl;
    }
}
