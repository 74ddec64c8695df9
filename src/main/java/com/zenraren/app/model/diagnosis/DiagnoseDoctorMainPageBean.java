/*
 * Groups everything the doctor home page needs from one response: banners, the doctor, orders and
 * page links. Unlike the DoctorBean it contains, this class is not Serializable.
 */
package com.zenraren.app.model.diagnosis;

import java.util.List;

/**
 * 诊断首页
 */
public class DiagnoseDoctorMainPageBean {

    /**
     * With no import, BannerBean resolves to the class in this diagnosis package, not
     * com.zenraren.app.model.BannerBean.
     */
    private List<BannerBean> bannerList;
    private DoctorBean doctor;
    private List<DiagnoseOrderBean> orders;
    private AppH5UrlBean h5Urls;

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public List<DiagnoseOrderBean> getOrders() {
        return orders;
    }

    public AppH5UrlBean getH5Urls() {
        return h5Urls;
    }
}
