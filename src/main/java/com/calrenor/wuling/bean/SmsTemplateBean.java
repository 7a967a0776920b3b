/*
 * Slide-list row holding an id, istop, content and add time as strings.
 */
package com.calrenor.wuling.bean;

import com.calrenor.wuling.widget.slidelist.BaseSlideModel;

public class SmsTemplateBean extends BaseSlideModel {
    public String id, istop, content, addTime;
}
