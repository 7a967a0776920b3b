/*
 * Shows a bottom dialog with hour and minute wheels and reports the chosen time as "HH:mm". The
 * starting time comes from the "time" fragment argument, split on the colon. Each part is used
 * directly as a wheel index, because the label at index i stands for i. onClick strips each
 * label's one-character unit, zero-pads below 10, joins the parts with a colon, passes the result
 * to the optional listener and dismisses.
 */
package com.calrenor.wuling.widget.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import com.calrenor.wuling.R;
import com.calrenor.wuling.widget.timepicker.StrericWheelAdapter;
import com.calrenor.wuling.widget.timepicker.WheelView;

/**
 * Bottom dialog for picking an hour and minute ("HH:mm").
 */
public class DayPickerDialog extends BaseBottomDailogFragment implements View.OnClickListener{

	private WheelView hourWheel;
	private WheelView minuteWheel;
	private View commitBtn;
	public static String[] hourContent = null;
	public static String[] minuteContent = null;
	private OnSelectDateListener listener;
	
	public void setOnSelectDateListener(OnSelectDateListener listener) {
		this.listener = listener;
	}
	
	public interface OnSelectDateListener {
		public void OnSelectDateCallback(String time);
	}
	
	public DayPickerDialog(){}

	@Override
	public int getDailogLayout() {
		return R.layout.day_picker_dialog_view;
	}
	@Override
	public void initDailogView(View view) {

		initContent();

		commitBtn = view.findViewById(R.id.commit_btn);
		commitBtn.setOnClickListener(this);

		// Needs a "time" argument containing a colon; "08:30" gives hour index 8 and minute index
		// 30.
		String[] time = getArguments().getString("time").split(":");

		hourWheel = (WheelView)view.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView)view.findViewById(R.id.minutewheel);
		
		
		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		hourWheel.setCurrentItem(Integer.valueOf(time[0]));
		// Cyclic, so scrolling past the last hour wraps back to the first.
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCurrentItem(Integer.valueOf(time[1]));
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());


	}
	public void initContent() {

		// The label at index i is i followed by a one-character unit.
		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = String.valueOf(i)+"点";
			if (hourContent[i].length() < 2) {
				hourContent[i] = "0" + hourContent[i];
			}
		}
		
		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.valueOf(i)+"分";
			if (minuteContent[i].length() < 2) {
				minuteContent[i] = "0" + minuteContent[i];
			}
		}
	}
	
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// Strips the unit and pads, so "7点" and "5分" end up as "07:05".
		String h = hourWheel.getCurrentItemValue().substring(0,hourWheel.getCurrentItemValue().length()-1);
		if (Integer.parseInt(h)<10) {
			h = "0"+h;
		}
		String m = minuteWheel.getCurrentItemValue().substring(0,minuteWheel.getCurrentItemValue().length()-1);
		if(Integer.parseInt(m)<10){
			m = "0"+m;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(h).append(":").append(m);
		
		if (listener != null) {
			listener.OnSelectDateCallback(sb.toString());
		}
		dismiss();
	}
	
}
