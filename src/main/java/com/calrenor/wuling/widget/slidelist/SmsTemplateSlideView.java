package com.calrenor.wuling.widget.slidelist;

import android.content.Context;

import com.calrenor.wuling.R;

/**
 * SMS template row: slides open to the actions v_top (置顶), v_update (修改) and v_delete (删除).
 */
public class SmsTemplateSlideView extends SlideView {

	public SmsTemplateSlideView(Context context) {
		super(context, R.layout.slide_view_sms_template);
	}
}
