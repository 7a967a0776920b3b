/*
 * Serializable customer record kept in public fields; only name and phone have accessors, and
 * checked starts false.
 */
package com.calrenor.wuling.bean;

import java.io.Serializable;

public class CustomerBean implements Serializable {
    public String id, projectId, birthday, remark,
            liveAddress, workAddress, headImg, followTime, addTime,
            liveAdd_latitude,
            liveAdd_longitude, workAdd_latitude, workAdd_longitude, remindTime,
            projectName;
    /**
     * These coded attributes are plain ints and stay 0 until assigned.
     */
    public int buyHouseType,
            sex, status, livePeople,
            buyBudget, buyArea, urgent,
            intentionType, intentionLevel, decision, payType,
            emphasis, motivation,
            remindType, available, remindRemark;

    public int buyCityId;


    public String custName;
    public String custPhone;
    public boolean checked;

    /**
     * Sets checked to false explicitly, although Java already defaults a boolean field to false.
     */
    public CustomerBean() {
        checked = false;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }
}
