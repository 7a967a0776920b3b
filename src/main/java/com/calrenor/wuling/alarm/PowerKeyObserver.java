/*
 * Calls the listener on every screen-off broadcast between startListen and stopListen, so any
 * screen-off counts, not only one caused by the power key.
 */
package com.calrenor.wuling.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when the power key turns the screen off.
 */
public class PowerKeyObserver {

	public interface OnPowerKeyListener {
		void onPowerKeyPressed();
	}

	private final Context mContext;
	private OnPowerKeyListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives before setHomeKeyListener has been called is dropped.
			if (mListener != null) {
				mListener.onPowerKeyPressed();
			}
		}
	};

	public PowerKeyObserver(Context context) {
		mContext = context;
	}

	public void setHomeKeyListener(OnPowerKeyListener listener) {
		mListener = listener;
	}

	public void startListen() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Must follow startListen; unregistering a receiver that is not registered throws.
	 */
	public void stopListen() {
		mContext.unregisterReceiver(mReceiver);
	}
}
