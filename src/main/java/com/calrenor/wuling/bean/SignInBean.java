package com.calrenor.wuling.bean;

/**
 * One sign-in entry of a HistorySignInBean day.
 */
public class SignInBean {
    private String time;
    private String address;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
