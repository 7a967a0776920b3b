// Stand-in for the Umeng analytics SDK, which no registry serves: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Keeps no listener, so onDataReceived never runs; Umeng calls it with the fetched parameters.
	 */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
	}
}
