/*
 * Plain holder of one user's account, token, login type, user id, password and age status; every
 * setter stores its value as given and nothing is derived or checked, so unset text fields stay
 * null and ageStatus 0.
 */
package com.ralrotix.core.manager;

/**
 * A logged-in user as UserManager stores it.
 */
public class CurrentUser {
    private String account;
    private String token;
    private String loginType;
    private String userId;
    private String password;
    /**
     * An int here, while user/return_age sends age_status as text, so a value from that reply has
     * to be converted before it is set.
     */
    private int ageStatus;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public void setAgeStatus(int ageStatus) {
        this.ageStatus = ageStatus;
    }
}
