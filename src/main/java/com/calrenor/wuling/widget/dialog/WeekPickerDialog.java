/*
 * Three cyclic wheels (day of week, hour and minute) are filled from fixed labels and set from the
 * dialog's arguments in initDailogView. The commit button reads their current labels back, strips
 * the 点 and 分 suffixes to form the time, passes the day label and the time to the listener, and
 * closes the dialog.
 */
package com.calrenor.wuling.widget.dialog;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import com.calrenor.wuling.R;
import com.calrenor.wuling.widget.timepicker.StrericWheelAdapter;
import com.calrenor.wuling.widget.timepicker.WheelView;

/**
 * Bottom dialog for picking a day of the week and a time ("HH:mm"). It opens at the arguments
 * "date" (0 is Sunday) and "time"; the day goes back as its label, 周日 to 周六.
 */
public class WeekPickerDialog extends BaseBottomDailogFragment implements View.OnClickListener {

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private WheelView weekWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private OnSelectDateListener listener;

	public void setOnSelectDateListener(OnSelectDateListener listener) {
		this.listener = listener;
	}

	public interface OnSelectDateListener {
		public void OnSelectDateCallback(String week, String time);
	}

	public WeekPickerDialog() {
	}

	@Override
	public int getDailogLayout() {
		return R.layout.week_picker_dialog_view;
	}

	@Override
	public void initDailogView(View view) {
		view.findViewById(R.id.commit_btn).setOnClickListener(this);

		// Needs the arguments to hold "time" with a colon between hour and minute; without the key
		// or the colon this line or the parse below throws.
		String[] time = getArguments().getString("time").split(":");
		// Labels are the two-digit number and a suffix, so "07点" and "05分" give "07:05"
		String[] hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = (i < 10 ? "0" : "") + i + "点";
		}
		String[] minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = (i < 10 ? "0" : "") + i + "分";
		}

		weekWheel = (WheelView) view.findViewById(R.id.weekwheel);
		hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);

		weekWheel.setAdapter(new StrericWheelAdapter(WEEK_DAYS));
		// "date" indexes WEEK_DAYS directly, so 0 opens on 周日 and 6 on 周六.
		weekWheel.setCurrentItem(getArguments().getInt("date"));
		weekWheel.setCyclic(true);
		weekWheel.setInterpolator(new AnticipateOvershootInterpolator());

		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		// Integer.valueOf accepts a leading zero, so "07" selects index 7, the label "07点".
		hourWheel.setCurrentItem(Integer.valueOf(time[0]));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCurrentItem(Integer.valueOf(time[1]));
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	@Override
	public void onClick(View v) {
		String h = hourWheel.getCurrentItemValue();
		String m = minuteWheel.getCurrentItemValue();
		// Each label's last character is its one-character suffix, so cutting it leaves the
		// two-digit number.
		String time = h.substring(0, h.length() - 1) + ":" + m.substring(0, m.length() - 1);
		if (listener != null) {
			listener.OnSelectDateCallback(weekWheel.getCurrentItemValue(), time);
		}
		dismiss();
	}
}
