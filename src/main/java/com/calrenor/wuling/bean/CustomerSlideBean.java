/*
 * Customer row model for a slide list. It extends BaseSlideModel with the same customer fields as
 * the plain customer bean, but uses name and phone where that bean uses custName and custPhone.
 */
package com.calrenor.wuling.bean;

import com.calrenor.wuling.widget.slidelist.BaseSlideModel;

public class CustomerSlideBean extends BaseSlideModel {

    public String name, phone;

    public String id, projectId, birthday, liveAddress, workAddress, headImg, followTime, addTime,
            liveAdd_latitude, liveAdd_longitude, workAdd_latitude, workAdd_longitude, remark, remindTime,
            projectName;
    public int buyHouseType,
            sex, status, livePeople,
            buyBudget, buyArea, urgent,
            intentionType, intentionLevel, decision, payType,
            emphasis, motivation, remindType, available, remindRemark;

    public int buyCityId;


    public boolean checked;

    /**
     * checked starts false, which matches the Java default for a boolean field.
     */
    public CustomerSlideBean() {
        checked = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
