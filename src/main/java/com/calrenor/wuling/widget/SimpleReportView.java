/*
 * Shows four counts by inflating one layout and giving each of its TextViews its own setter. Both
 * shorter constructors pass through to the three-argument one, so init runs once per instance.
 */
package com.calrenor.wuling.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;

@SuppressLint("NewApi")
public class SimpleReportView extends LinearLayout {
	/**
	 * Each field is bound in init and is written only by its matching setter.
	 */
	private TextView xinzengGroup, daikanGroup, yuyueGroup, qianyueGroup;

	public SimpleReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SimpleReportView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public SimpleReportView(Context context) {
		this(context, null);
	}

	private void init() {
		// The layout is inflated without a parent and then added, so its root's own layout params
		// are ignored in favour of this view's defaults.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_report_view, null);
		this.xinzengGroup = (TextView) view.findViewById(R.id.xinzeng_group);
		this.daikanGroup = (TextView) view.findViewById(R.id.daikan_group);
		this.yuyueGroup = (TextView) view.findViewById(R.id.yuyue_group);
		this.qianyueGroup = (TextView) view.findViewById(R.id.qianyue_group);

		addView(view);
	}

	/**
	 * count is shown exactly as given, and none of these setters formats or parses it.
	 */
	public void setXinZengText(String count) {
		xinzengGroup.setText(count);
	}

	public void setDaiKanText(String count) {
		daikanGroup.setText(count);
	}

	public void setYuYueText(String count) {
		yuyueGroup.setText(count);
	}

	public void setQianYueText(String count) {
		qianyueGroup.setText(count);
	}
}
