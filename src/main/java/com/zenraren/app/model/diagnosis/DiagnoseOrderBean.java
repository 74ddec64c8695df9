/*
 * Serializable record of one order: scalar fields, three nested beans and two string lists, all
 * behind getters and setters that store and return the same references without copying or checks.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;
import java.util.List;

public class DiagnoseOrderBean implements Serializable {
    /**
     * Held as an int, so a value must fit the int range, and it stays 0 when never set.
     */
    private int ctime;
    private String infos;
    private String gid;
    private String gname;
    private int status;
    /**
     * The accessors for this field are named getDiagnoseKidBean and setDiagnoseKidBean, but Gson
     * maps by field name, so the JSON key is kid.
     */
    private DiagnoseKidBean kid;
    private String orderId;
    /**
     * Same split as kid: the accessors say DiagnosePackageBean, but a Gson key would be
     * packageBean.
     */
    private DiagnosePackageBean packageBean;
    private DoctorBean doctor;//医生信息
    private ParentBean parent;//家长信息

    /**
     * The setters keep the caller's list object itself, so later changes to that list show through
     * the getters.
     */
    private List<String> picList;
    private List<String> labes;//添加的标签

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DiagnosePackageBean getDiagnosePackageBean() {
        return packageBean;
    }

    public void setDiagnosePackageBean(DiagnosePackageBean packageBean) {
        this.packageBean = packageBean;
    }

    public DiagnoseKidBean getDiagnoseKidBean() {
        return kid;
    }

    public void setDiagnoseKidBean(DiagnoseKidBean kid) {
        this.kid = kid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorBean doctor) {
        this.doctor = doctor;
    }

    public ParentBean getParent() {
        return parent;
    }

    public void setParent(ParentBean parent) {
        this.parent = parent;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public List<String> getLabes() {
        return labes;
    }

    public void setLabes(List<String> labes) {
        this.labes = labes;
    }
}
