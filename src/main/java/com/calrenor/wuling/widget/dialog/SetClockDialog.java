/*
 * Shows a bottom dialog for setting a reminder. It has a day wheel spanning about six months from
 * today, cyclic hour and minute wheels, two radio groups for a type code (1 or 2) and a remark
 * code (1 or 2), and a label holding the chosen "yyyy-MM-dd HH:mm". The day, hour and minute
 * fields are shared by the three wheel listeners; each listener updates its own part and rewrites
 * the label from all three. Submit reads the label text back and reports it, together with the
 * type at open time, the current type and the remark. newInstance reuses one shared instance.
 */
package com.calrenor.wuling.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.widget.timepicker.OnWheelChangedListener;
import com.calrenor.wuling.widget.timepicker.StrericWheelAdapter;
import com.calrenor.wuling.widget.timepicker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SetClockDialog extends BaseBottomDailogFragment implements View.OnClickListener {

	/**
	 * Single instance reused by newInstance; onDestroy clears it when this fragment goes away.
	 */
	private static SetClockDialog mInstance = null;
	private static final String TAG = SetClockDialog.class.getSimpleName();
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private Button btn_cancel,btn_submit;
	public static String[] yearContent = null;
	public static String[] monthContent = null;
	public static String[] dayContent = null;
	public static String[] hourContent = null;
	public static String[] minuteContent = null;

	private String alertTime;
	private Calendar alertTimeDate;
	private OnSubmitClickListener listener;

	private TextView txt_alert_time;
	/**
	 * True when the day wheel started on today because the alert time was not after today; while
	 * it is set, the hour and minute listeners refresh day to today's date, and any day-wheel
	 * change clears it.
	 */
	private boolean isdefaultday = false;
	/**
	 * type and remark start from newInstance and then follow the radio groups; beforalerttype
	 * keeps the type the dialog opened with.
	 */
	private int hour,minute,type,remark,beforalerttype;
	private String day;

	public void setOnSubmitClickListener(OnSubmitClickListener listener) {
		this.listener = listener;
	}

	public SetClockDialog(){}

	/**
	 * Overwrites the stored time, type and remark on the existing instance when there is one.
	 */
	public static SetClockDialog newInstance(String alertTime, int type, int remark) {

		if (mInstance == null) {
			mInstance = new SetClockDialog();
		}
		mInstance.alertTime = alertTime;
		mInstance.type = type;
		mInstance.remark = remark;
		return mInstance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	public int getDailogLayout() {
		return R.layout.view_set_clock;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void initDailogView(View view) {

		txt_alert_time = (TextView) view.findViewById(R.id.txt_alert_time);

		// An empty or unparsable alertTime falls back to the current time.
		if (!TextUtils.isEmpty(alertTime)) {
			SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date tdate = df.parse(alertTime);
				alertTimeDate = Calendar.getInstance();
				alertTimeDate.setTime(tdate);
			} catch (ParseException e) {
				alertTimeDate = Calendar.getInstance();
			}
		}else{alertTimeDate = Calendar.getInstance();}

		// Keeps the date part in day so the hour and minute listeners can rebuild the label
		// without the day wheel moving.
		Date date = alertTimeDate.getTime();
		SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
		day = df.format(date);

		hour = alertTimeDate.get(Calendar.HOUR_OF_DAY);
		minute = alertTimeDate.get(Calendar.MINUTE);

		// Snapshot taken before the radio listener can change type, so submit can report the old
		// and new values.
		beforalerttype = type;
		RadioGroup radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
		// Type 1 checks radio_msg; any other value checks radio_clock.
		if (type==1) {
			radioGroup1.check(R.id.radio_msg);
		}else{
			radioGroup1.check(R.id.radio_clock);
		}

		// Each check change records a named event and sets type to 1 for radio_msg or 2 otherwise.
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.radio_msg) {
					uMengOnEvent("chose_message_remind");
					type = 1;
				}else{
					uMengOnEvent("chose_alarm_remind");
					type = 2;
				}
			}
		});

		RadioGroup radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2);
		// Remark 1 checks radio_tel; any other value checks radio_meet, and the listener below
		// stores 1 or 2.
		if (remark==1) {
			radioGroup2.check(R.id.radio_tel);
		}else{
			radioGroup2.check(R.id.radio_meet);
		}

		radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.radio_tel) {
					uMengOnEvent("chose_call");
					remark = 1;
				}else{
					uMengOnEvent("chose_meeting");
					remark = 2;
				}
			}
		});

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// Must follow the parsing above, because the wheels are positioned from alertTimeDate,
		// hour and minute.
		initDatePick(view);
		// Runs after the wheels are set, so the label shows the alertTime passed in, or the time the
		// wheels start at when none was given.
		setDefaultAlert();
	}

	/**
	 * Shows the alertTime text unchanged when one was given; otherwise it formats alertTimeDate,
	 * which then holds the current time.
	 */
	private void setDefaultAlert() {
		txt_alert_time.setText(TextUtils.isEmpty(alertTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(alertTimeDate.getTime()) : alertTime);
	}

	@Override
	public void onClick(View v) {
		// Cancel dismisses without calling the listener; submit passes the label text,
		// beforalerttype, type and remark.
		switch (v.getId()) {
			case R.id.btn_cancel:
				uMengOnEvent("click_cancle_remind_set");
				dismiss();
				break;
			case R.id.btn_submit:
				uMengOnEvent("click_save_remind");
				if (listener != null) {
					listener.submitClickListener(txt_alert_time.getText().toString(),beforalerttype,type,remark);
				}
				dismiss();
				break;
		}
	}
	private void initDatePick(View view) {
		// Fills the label arrays before the adapters below are built from them.
		initContent();

		dayWheel = (WheelView)view.findViewById(R.id.daywheel);
		hourWheel = (WheelView)view.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView)view.findViewById(R.id.minutewheel);
		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCyclic(false);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Index newValue is today plus that many days; index 3 gives the date three days from now,
		// and the label pads hour 7 and minute 5 to "07:05".
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				isdefaultday = false;//是今天时间为否
				Calendar selectDate = getTheDateByMonth(0);
				selectDate.add(Calendar.DAY_OF_MONTH,newValue);
				Date date = selectDate.getTime();
				SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
				day = df.format(date);
				txt_alert_time.setText(day + " " + (hour<10?"0"+hour:hour) + ":" + (minute<10?"0"+minute:minute));
			}
		});

		// Calendar days between the alertTime date and today; an alert today or in the past
		// selects today.
		int days = getDaysBettwenDay(noonOf(alertTimeDate), noonOf(Calendar.getInstance()));
		// Only a positive count moves the wheel; zero or negative keeps index 0 and marks the
		// default-day state.
		if (days>0) {
			dayWheel.setCurrentItem(days);
		}else{
			isdefaultday = true;//默认日期为今天
			dayWheel.setCurrentItem(0);
		}

		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the day was never moved, day is refreshed to today's date before the label
				// is rebuilt.
				if(isdefaultday){
					Calendar defaultDate = Calendar.getInstance();
					Date date = defaultDate.getTime();
					SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
					day = df.format(date);
				}
				hour = newValue;
				txt_alert_time.setText(day + " " + (hour<10?"0"+hour:hour) + ":" + (minute<10?"0"+minute:minute));
			}
		});
		// The label at index i stands for hour i, so the hour from alertTimeDate is the index;
		// minutes work the same way.
		hourWheel.setCurrentItem(hour);
		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(isdefaultday){
					Calendar defaultDate = Calendar.getInstance();
					Date date = defaultDate.getTime();
					SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
					day = df.format(date);
				}
				minute = newValue;
				txt_alert_time.setText(day + " " + (hour<10?"0"+hour:hour) + ":" + (minute<10?"0"+minute:minute));
			}
		});
		minuteWheel.setCurrentItem(minute);
	}

	public interface OnSubmitClickListener {
		public void submitClickListener(String alertTime,int beforalerttype,int type,int remark);
	}

	/**
	 * Current time shifted by i months; with 0 it is simply now.
	 */
	private Calendar getTheDateByMonth(int i) {
		Calendar perDate = Calendar.getInstance();
		perDate.add(Calendar.MONTH, i);
		return perDate;
	}	

	public void initContent() {
		// 从今天起六个月内的日期
		Calendar perDate = getTheDateByMonth(0);
		Calendar nextDate = getTheDateByMonth(6);

		// Whole days from now to six months ahead; a span of 183 days gives 183 labels, starting
		// with today.
		int between_days = getDaysBettwenDay(nextDate,perDate);
		dayContent = new String[between_days];
		for (int i = 0; i < between_days; i++) {
			// Label i is today plus i days, written as "M月D日" and a weekday.
			dayContent[i] = getDateString(perDate);
			perDate.add(Calendar.DAY_OF_MONTH, 1);
		}

		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = String.valueOf(i)+"时";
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
	/** 
	 * 获得两个日期之间的天数
	 */
	private int getDaysBettwenDay(Calendar time, Calendar timebegin) {
		// The millisecond difference divided by one day and truncated toward zero, so 36 hours
		// counts as 1 and a negative span of less than a day counts as 0.
		long dayMil=1000*60*60*24;//一天的毫秒数
		long oldTime=time.getTimeInMillis();
		long newTime=timebegin.getTimeInMillis();
		return (int)((oldTime-newTime)/dayMil); 
	}

	/**
	 * Returns a copy set to 12:00:00.000 and leaves the argument unchanged. Comparing noon to noon
	 * makes the day count depend only on the dates: an alert tomorrow at 08:00 checked at 20:00 is
	 * 12 hours away and would truncate to 0, but noon to noon gives 1.
	 */
	private static Calendar noonOf(Calendar calendar) {
		Calendar noon = (Calendar) calendar.clone();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		return noon;
	}

	private String getDateString(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		String weekString="";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one maps Sunday to
		// 0 and Saturday to 6.
		switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
			case 0:
				weekString = "周日";
				break;
			case 1:
				weekString = "周一";
				break;
			case 2:
				weekString = "周二";
				break;
			case 3:
				weekString = "周三";
				break;
			case 4:
				weekString = "周四";
				break;
			case 5:
				weekString = "周五";
				break;
			case 6:
				weekString = "周六";
				break;
			default:
				weekString = "周日";
				break;
		}
		// Month and day are not zero-padded, and no year appears in the label.
		return month + "月" + day + "日 " + weekString;
	}

}
