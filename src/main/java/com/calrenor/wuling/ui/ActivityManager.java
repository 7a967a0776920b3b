package com.calrenor.wuling.ui;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's live screens: each registers in onCreate and leaves in onDestroy, so all of
 * them can be finished at once on logout or exit.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager newInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Walks a copy, as screens leave the stack from their onDestroy.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用: finishes every screen, then ends the process.
	 */
	public void AppExit() {
		finishAllActivity();
		Process.killProcess(Process.myPid());
	}
}
