// Stand-in for the Bugtags crash-report SDK, which no registry serves: logs with android.util.Log, reports nothing.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Empty here; the real SDK needs these activity calls to track screens and touches.
 */
public class Bugtags {
	public static final int BTGInvocationEventNone = 0;
	private static final String TAG = "Bugtags";

	public static void start(String appKey, Application application, int invocationEvent) {
		Log.i(TAG, "start (stand-in: nothing is reported)");
	}

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void setUserData(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}
}
