package com.calrenor.wuling.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.WulingApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the alarms, one entry a id in their own settings file, and keeps the AlarmManager set to
 * the next one that is due: AlarmReceiver gets its broadcast and shows the alert.
 */
public class Alarms {

	/**
	 * The Alarm in the alert screen's intent and in the "alarm_killed" broadcast
	 */
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	/**
	 * The alarm's id in the scheduled broadcast
	 */
	static final String ALARM_ID = "intent.extra.alarm_id";
	private static final String PREFS_NAME = "alarms";

	/**
	 * Stores a new alarm under its own id, which is the customer's id for a reminder, and returns
	 * the time at which it goes off.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		return setAlarm(context, alarm);
	}

	/**
	 * Stores the alarm in place of the one with its id and sets the next alert.
	 */
	public static long setAlarm(Context context, Alarm alarm) {
		JSONObject json = new JSONObject();
		json.put("enabled", alarm.enabled);
		json.put("hour", alarm.hour);
		json.put("minutes", alarm.minutes);
		json.put("daysOfWeek", alarm.daysOfWeek.getCoded());
		json.put("time", alarm.time);
		json.put("vibrate", alarm.vibrate);
		json.put("label", alarm.label);
		prefs(context).edit().putString(String.valueOf(alarm.id), json.toJSONString()).commit();
		setNextAlert(context);
		return calculateAlarm(alarm);
	}

	/**
	 * The stored alarm with this id, or null.
	 */
	public static Alarm getAlarm(Context context, int id) {
		String value = prefs(context).getString(String.valueOf(id), null);
		if (value == null) {
			return null;
		}
		JSONObject json = JSONObject.parseObject(value);
		Alarm alarm = new Alarm();
		alarm.id = id;
		alarm.enabled = json.getBooleanValue("enabled");
		alarm.hour = json.getIntValue("hour");
		alarm.minutes = json.getIntValue("minutes");
		alarm.daysOfWeek = new Alarm.DaysOfWeek(json.getIntValue("daysOfWeek"));
		alarm.time = json.getLongValue("time");
		alarm.vibrate = json.getBooleanValue("vibrate");
		alarm.label = json.getString("label");
		return alarm;
	}

	/**
	 * Deletes every alarm and the alert that was set.
	 */
	public static void deleteAlarm(Context context) {
		prefs(context).edit().clear().commit();
		setNextAlert(context);
	}

	/**
	 * Turns off each alarm that goes off once and whose time has passed.
	 */
	public static void disableExpiredAlarms(Context context) {
		long now = System.currentTimeMillis();
		for (Alarm alarm : getAlarms(context)) {
			if (alarm.enabled && !alarm.daysOfWeek.isRepeatSet() && alarm.time < now) {
				alarm.enabled = false;
				setAlarm(context, alarm);
			}
		}
	}

	/**
	 * Sets the AlarmManager to the enabled alarm that is due first, or clears it when none is.
	 * Reminders are set to the minute, so one due within the last minute (a second reminder for the
	 * minute just rung) still goes off, at once.
	 */
	public static void setNextAlert(Context context) {
		long now = System.currentTimeMillis();
		Alarm next = null;
		long nextTime = Long.MAX_VALUE;
		for (Alarm alarm : getAlarms(context)) {
			long time = calculateAlarm(alarm);
			if (alarm.enabled && time > now - 60 * 1000 && time < nextTime) {
				next = alarm;
				nextTime = time;
			}
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(WulingApplication.ALARM_ALERT_ACTION);
		intent.setClass(context, AlarmReceiver.class);
		if (next == null) {
			am.cancel(PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return;
		}
		intent.putExtra(ALARM_ID, next.id);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
			am.set(AlarmManager.RTC_WAKEUP, nextTime, sender);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, nextTime, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, nextTime, sender);
		}
	}

	/**
	 * When the alarm goes off: at its time when it goes off once, else at its hour and minute on
	 * the next of its days.
	 */
	static long calculateAlarm(Alarm alarm) {
		if (!alarm.daysOfWeek.isRepeatSet()) {
			return alarm.time;
		}
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		while (!alarm.daysOfWeek.isSet(c.get(Calendar.DAY_OF_WEEK))) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	private static List<Alarm> getAlarms(Context context) {
		List<Alarm> alarms = new ArrayList<Alarm>();
		for (String key : prefs(context).getAll().keySet()) {
			alarms.add(getAlarm(context, Integer.parseInt(key)));
		}
		return alarms;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
