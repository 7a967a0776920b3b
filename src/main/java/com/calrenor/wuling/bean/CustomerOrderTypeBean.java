/*
 * Holds three sort options coded "1", "2" and "3", each starting in NORMAL status, and tracks
 * which one is current.
 */
package com.calrenor.wuling.bean;

import java.io.Serializable;

public class CustomerOrderTypeBean implements Serializable {
    public CustomerOrderBean alert, visit, totalmoney;
    /**
     * Points at one of the three fields rather than a copy, so changes made through it show in
     * that field; it starts at alert.
     */
    public CustomerOrderBean curOrder;//当前应该显示的那个

    public CustomerOrderTypeBean() {
        alert = new CustomerOrderBean();
        alert.orderStatus = CustomerOrderBean.OrderStatus.NORMAL;
        alert.orderFiled = "1";
        visit = new CustomerOrderBean();
        visit.orderStatus = CustomerOrderBean.OrderStatus.NORMAL;
        visit.orderFiled = "2";

        totalmoney = new CustomerOrderBean();
        totalmoney.orderStatus = CustomerOrderBean.OrderStatus.NORMAL;
        totalmoney.orderFiled = "3";

        curOrder = alert;

    }
}
