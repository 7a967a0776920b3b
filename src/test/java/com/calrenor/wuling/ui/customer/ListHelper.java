package com.calrenor.wuling.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the customer-list tests share: the stand-in's own paths, touches on the lists, started screens. */
public final class ListHelper {
	private ListHelper() {
	}

	/** A fresh stand-in; late answers to an earlier test's calls (refused now) are let through first. */
	public static void freshServer() throws Exception {
		StubServer.reset();
		for (int i = 0; i < 3; i++) {
			Host.waitFor(() -> true);
		}
	}

	/** A call to the stand-in through the app's own client, as the signed-in adviser; its data. */
	public static Object call(String path, String... keysAndValues) throws Exception {
		RequestResultBean answer = Host.request(path, keysAndValues);
		assertEquals(path + ": " + answer.getMsg(), 200, answer.getStatus());
		return answer.getJsonObj().get("data");
	}

	/** A customer saved on the stand-in; its id. */
	public static String add(String name, String phone, String... more) throws Exception {
		String[] all = new String[more.length + 4];
		all[0] = "custName";
		all[1] = name;
		all[2] = "custPhone";
		all[3] = phone;
		System.arraycopy(more, 0, all, 4, more.length);
		return ((JSONObject) call("/cust/v1/save", all)).getString("id");
	}

	/** A finger moved from one point to another over the view, in small steps. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 40; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 40, y0 + (y1 - y0) * i / 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The data rows a list shows (its headers and footers aside). */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, which must be on screen. */
	public static View row(ListView list, int i) {
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The texts a view shows (none while it has none). */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view != null) {
			Host.texts(view, out);
		}
		return out;
	}

	/** The last screen the activity started since the last look (or null); the earlier ones are dropped. */
	public static Intent started(Activity activity) {
		Intent newest = shadowOf(activity).getNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// older ones
		}
		return newest;
	}

	/** Scrolls the list to its last row. */
	public static void toEnd(ListView list) throws Exception {
		assertTrue(Host.waitFor(() -> {
			list.setSelection(list.getHeaderViewsCount() + rows(list) - 1);
			return list.getLastVisiblePosition() == list.getCount() - 1;
		}));
		Host.waitFor(() -> true);
	}

	/** The class of the screen that the activity started last. */
	public static String startedClass(Activity activity) {
		Intent intent = started(activity);
		assertNotNull("nothing started", intent);
		return intent.getComponent().getClassName();
	}

	/** Clicks a view of the dialog fragment shown under the tag. */
	public static void clickIn(FragmentActivity activity, String tag, int id) throws Exception {
		Host.dialog(activity.getSupportFragmentManager(), tag).getDialog().findViewById(id).performClick();
		Host.waitFor(() -> true);
	}
}
