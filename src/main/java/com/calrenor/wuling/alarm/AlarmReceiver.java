package com.calrenor.wuling.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.calrenor.wuling.WulingApplication;

/**
 * Gets the alert that Alarms sets: an alarm that goes off once is turned off, the next alert is
 * set, and the alarm sounds while its full screen alert shows.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Alarm alarm = Alarms.getAlarm(context, intent.getIntExtra(Alarms.ALARM_ID, -1));
		if (alarm == null || !alarm.enabled) {
			Alarms.setNextAlert(context);
			return;
		}
		if (alarm.daysOfWeek.isRepeatSet()) {
			Alarms.setNextAlert(context);
		} else {
			alarm.enabled = false;
			Alarms.setAlarm(context, alarm);
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		Intent alert = new Intent(context, AlarmAlertFullScreen.class);
		alert.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		alert.putExtra(AlarmAlertFullScreen.SCREEN_OFF, !pm.isScreenOn());
		alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(alert);

		Intent sound = new Intent(WulingApplication.ALARM_ALERT_ACTION);
		sound.setClass(context, AlarmAlertService.class);
		sound.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		context.startService(sound);
	}
}
