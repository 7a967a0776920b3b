package com.calrenor.wuling.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * The sound and vibration of an alarm that goes off (WulingApplication.ALARM_ALERT_ACTION). The
 * alert screen stops it; after ALARM_TIMEOUT it stops itself and sends "alarm_killed", which
 * closes the screen.
 */
public class AlarmAlertService extends Service {

	private static final long ALARM_TIMEOUT = 10 * 60 * 1000;
	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	private final Handler mHandler = new Handler();
	private Alarm mAlarm;
	private Ringtone mRingtone;
	private Vibrator mVibrator;

	private final Runnable mKiller = new Runnable() {
		@Override
		public void run() {
			Intent killed = new Intent("alarm_killed");
			killed.setPackage(getPackageName());
			killed.putExtra(Alarms.ALARM_INTENT_EXTRA, mAlarm);
			sendBroadcast(killed);
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A second alarm takes over from the one that sounds
		stop();
		mAlarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		mRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		if (mRingtone != null) {
			mRingtone.play();
		}
		if (mAlarm.vibrate) {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		}
		mHandler.postDelayed(mKiller, ALARM_TIMEOUT);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	private void stop() {
		mHandler.removeCallbacks(mKiller);
		if (mRingtone != null) {
			mRingtone.stop();
			mRingtone = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}
}
