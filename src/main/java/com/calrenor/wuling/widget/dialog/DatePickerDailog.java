/*
 * Shows a bottom dialog with year, month and day wheels and reports the chosen date as a
 * "yyyy-MM-dd" string. newInstance stores the starting date text on a shared instance, and that
 * text has to be set before initDailogView runs. initDailogView parses that text, rebuilds the
 * shared label arrays and places each wheel on the parsed date. onClick reads the three labels
 * back, strips their one-character unit suffix, zero-pads month and day, joins them with dashes,
 * passes the result to the optional listener and dismisses.
 */
package com.calrenor.wuling.widget.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.calrenor.wuling.R;
import com.calrenor.wuling.widget.timepicker.StrericWheelAdapter;
import com.calrenor.wuling.widget.timepicker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDailog extends BaseBottomDailogFragment implements View.OnClickListener{

	/**
	 * Single instance handed out by newInstance; onDestroy clears it so the next call builds a
	 * fresh dialog.
	 */
	private static DatePickerDailog mInstance = null;
	@SuppressLint("ValidFragment")
	private static final String TAG = DatePickerDailog.class.getSimpleName();
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private View commitBtn;
	/**
	 * Static label arrays, rebuilt by every initContent call and shared by all instances.
	 */
	public static String[] yearContent = null;
	public static String[] monthContent = null;
	public static String[] dayContent = null;
	
	private String birthday;
	private Calendar birthdayDate;
	private OnSelectDateListener listener;
	
	public void setOnSelectDateListener(OnSelectDateListener listener) {
		this.listener = listener;
	}
	
	public interface OnSelectDateListener {
		public void OnSelectDateCallback(String date);
	}
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public DatePickerDailog(){}

	/**
	 * Returns the existing instance when there is one and overwrites its birthday, so two callers
	 * receive the same object.
	 */
	public static DatePickerDailog newInstance(String birthday) {

		if (mInstance == null) {
			mInstance = new DatePickerDailog();
		}
		mInstance.birthday = birthday;
		return mInstance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only when it still points at this fragment, so a newer
		// instance is kept.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	public int getDailogLayout() {
		return R.layout.view_dialog_datepicker;
	}
	@Override
	public void initDailogView(View view) {
		
		SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
		// Text that does not match "yyyy-MM-dd" falls back to the current date.
		try {
			Date tdate = df.parse(birthday);
			birthdayDate = Calendar.getInstance();
			birthdayDate.setTime(tdate);
		} catch (ParseException e) {
			birthdayDate = Calendar.getInstance();
		}
		
		initContent();

		commitBtn = view.findViewById(R.id.commit_btn);
		commitBtn.setOnClickListener(this);

		int curYear = birthdayDate.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so adding one gives 1 to 12, matching the labels.
		int curMonth = birthdayDate.get(Calendar.MONTH)+ 1;
		int curDay = birthdayDate.get(Calendar.DAY_OF_MONTH);

		yearWheel = (WheelView)view.findViewById(R.id.yearWheel);
		monthWheel = (WheelView)view.findViewById(R.id.monthWheel);
		dayWheel = (WheelView)view.findViewById(R.id.dayWheel);
		
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Label i holds year i + 1900, so the index is the year minus 1900; month and day labels
		// start at 1, so their index is the value minus one.
		yearWheel.setCurrentItem(curYear - 1900);
		yearWheel.setCyclic(false);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(curMonth - 1);
		monthWheel.setCyclic(false);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(curDay - 1);
		dayWheel.setCyclic(false);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

	}
	public void initContent() {
		// 201 labels, years 1900 through 2100, each followed by a one-character unit.
		yearContent = new String[201];
		for (int i = 0; i < 201; i++) {
			yearContent[i] =String.valueOf(i + 1900)+"年";
		}
		
		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.valueOf(i + 1)+"月";
			if (monthContent[i].length() < 2) {
				monthContent[i] = "0" + monthContent[i];
			}
		}

		// Always 31 day labels, whatever month is selected.
		dayContent = new String[31];
		for (int i = 0; i < 31; i++) {
			dayContent[i] = String.valueOf(i + 1)+"日";
			if (dayContent[i].length() < 2) {
				dayContent[i] = "0" + dayContent[i];
			}
		}
	}

	public interface OnDateSetListener {


		void onDateSet(DatePicker view, int year, int monthOfYear,
					   int dayOfMonth);

		void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Drops the trailing unit character and pads below 10, so "5月" becomes "05".
		String month = monthWheel.getCurrentItemValue().substring(0,monthWheel.getCurrentItemValue().length()-1);
		if (Integer.parseInt(month)<10) {
			month = "0"+month;
		}
		String day = dayWheel.getCurrentItemValue().substring(0,dayWheel.getCurrentItemValue().length()-1);
		if(Integer.parseInt(day)<10){
			day = "0"+day;
		}
		
		StringBuffer sb = new StringBuffer();
		// The year label without its suffix, then "-MM-dd" from the padded parts.
		sb.append(yearWheel.getCurrentItemValue().substring(0,yearWheel.getCurrentItemValue().length()-1))
		.append("-"+month)
		.append("-"+day);	
		// The listener is optional; the dialog is dismissed either way.
		if (listener != null) {
			listener.OnSelectDateCallback(sb.toString());
		}
		dismiss();
	}
	
}
