/*
 * Serializable subset of customer fields plus a checked flag that the constructor sets to false.
 */
package com.calrenor.wuling.bean;

import java.io.Serializable;

public class SelectCustomerBean implements Serializable {
    public String id, name, phone, addTime, followTime, emphasis;
    public int intentionLevel, intentionType, buyHouseType, buyCityId, buyArea, buyBudget;
    public boolean checked;

    public SelectCustomerBean() {
        checked = false;
    }
}
