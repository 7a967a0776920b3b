/*
 * Groups a list of sign-in records under one date string.
 */
package com.calrenor.wuling.bean;

import java.util.List;

public class HistorySignInBean {
    private String date;
    private List<SignInBean> list;

    /**
     * Explicit no-argument constructor that does only what the default one would.
     */
    public HistorySignInBean() {
        super();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SignInBean> getList() {
        return list;
    }

    public void setList(List<SignInBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString; a null list shows as null.
        return "HistorySignInBean [date=" + date + ", list=" + list + "]";
    }
}
