/*
 * Turns the system's close-system-dialogs broadcast into Home callbacks. startWatch registers the
 * receiver on the given context, the receiver maps the "reason" extra "homekey" to onHomePressed
 * and "recentapps" to onHomeLongPressed, and stopWatch unregisters it. The calls must pair,
 * because unregisterReceiver throws for a receiver that was never registered.
 */
package com.calrenor.wuling.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when Home is pressed (or held, which opens the recent apps), from the
 * system's close-system-dialogs broadcast.
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context mContext;
	private OnHomePressedListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// A broadcast without a reason, or one that arrives before a listener is set, is
			// ignored; other reasons fall through with no call.
			if (mListener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				mListener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// From Android 13 on, the three-argument form marks the runtime receiver as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public void stopWatch() {
		mContext.unregisterReceiver(mReceiver);
	}
}
