/*
 * Turns screen and app broadcasts into a delayed switch of WulingApplication's locked flag to
 * true, but only while the gesture_key preference is on. Screen-off schedules the lock after three
 * seconds, screen-on cancels any pending lock, and the app-start action locks at once. The
 * lock-time action is handled only while another package's activity is on top, and it uses the
 * stored delay choice. All scheduling goes through the single handler message MSG_FOR_LOCK_TIME.
 */
package com.calrenor.wuling.ui.gesture;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * 监听屏幕开关、应用启动和锁定计时广播的接收器
 * 
 */

public class LockScreenReceiver extends BroadcastReceiver {
	public static final String ACTION_LOCK_TIME = "com.calrenor.wuling.ACTION_LOCK_TIME";
	public static final String APP_START = "com.calrenor.wuling.free.start";
	/**
	 * Context from the constructor; the handler reaches WulingApplication through its application
	 * context, so the receiver must be built with a context of this app.
	 */
	private Context mContext;
	public static final int MSG_IMM = 0;
	/**
	 * These three constants double as the stored delay choices 1, 2 and 3 in the switch in
	 * onReceive.
	 */
	public static final int MSG_AFTER_ONE_MINUTE = 1;
	public static final int MSG_AFTER_THREE_MINUTE = 2;
	public static final int MSG_AFTER_FIVE_MINUTE = 3;
	public static final int MSG_FOR_LOCK_TIME = 0x10001;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_FOR_LOCK_TIME){
				((WulingApplication) mContext.getApplicationContext())
				.setLocked(true);
				// Removing any remaining MSG_FOR_LOCK_TIME collapses pending locks into one: if a
				// three-second and a five-minute lock are both queued, the first to fire sets the
				// flag and drops the other.
				removeMessages(MSG_FOR_LOCK_TIME);
			}
		};
	};

	public LockScreenReceiver(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Computed for every action, though only the lock-time branch reads it.
		boolean isBackground = isBackground(context);
		SharedPreferenceUtil settingControl = SharedPreferenceUtil
				.getInstance(context);
		boolean isGestureOpen = settingControl.getBoolean(
				"gesture_key", false);
		LogUtil.i("xyl", "isGestureOpen在onReceiver的值为" + isGestureOpen);
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			/*
			 * 锁屏后延时锁定
			 */
			if (isGestureOpen) {
				// 3*1000 gives 3000 ms, so the screen must stay off three seconds before the lock
				// applies.
				handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 3*1000);
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			/*
			 * 屏幕点亮时取消待执行的锁定
			 */
			if (handler.hasMessages(MSG_FOR_LOCK_TIME)) {
				// This removes every pending MSG_FOR_LOCK_TIME, including one scheduled by the
				// lock-time action, not only the screen-off one.
				handler.removeMessages(MSG_FOR_LOCK_TIME);
			}
			
		} else if (APP_START.equals(action)) {
			/*
			 * 应用启动时立即锁定
			 */
			if (isGestureOpen) {
				handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 0);
			}
		} else if (isBackground && action.equals(ACTION_LOCK_TIME)) {
			int position = settingControl.getInt(
					"gesture_age_key", 1);
			if (isGestureOpen) {
				switch (position) {
				case 0:
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 0);
					break;
				case MSG_AFTER_ONE_MINUTE:
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 1*60*1000);
					break;
				case MSG_AFTER_THREE_MINUTE:
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 3*60*1000);
					break;
				case MSG_AFTER_FIVE_MINUTE:
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, 5*60*1000);
					break;
				}
			}
		}
	}

	/**
	 * 判断程序是否运行在后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		// True only when the top task's activity belongs to another package; an empty task list
		// counts as foreground.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
