/*
 * Mutable holder of the logged-in account's id, phone, token and status code, each with its own
 * getter and setter.
 */
package com.zenraren.app.model;

/**
 * 登录账号, id and token are also the IM login.
 */
public class ControllerAccountBean {

    private String id;
    private String phone;
    private String token;
    /**
     * A raw code; this class does not interpret it.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
