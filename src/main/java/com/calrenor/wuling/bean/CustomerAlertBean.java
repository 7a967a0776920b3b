/*
 * Public-field holder of a customer's id, name, phone, and reminder type, remark code and time.
 */
package com.calrenor.wuling.bean;

public class CustomerAlertBean {
    public String id;

    public String name;

    public String phone;

    public int remindType;
    public int remindRemark;
    public String remindTime;
}
