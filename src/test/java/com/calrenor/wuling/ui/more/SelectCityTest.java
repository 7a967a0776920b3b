/*
 * Tests the city picker. Opened with unBack set and a located city given through a system
 * property, it lists cities by initial letter, jumps through the side letter bar, refuses back,
 * and stores the located city when it is tapped. A second test points requests at a wrong path to
 * see the failure view and then a working retry.
 */
package com.calrenor.wuling.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.bean.CityBean;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.MySideBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The city picker: its list and letter bar, the located city, the stored choice. */
@RunWith(AppRunner.class)
public class SelectCityTest {
	private final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		System.clearProperty("wuling.city");
	}

	/**
	 * Builds the picker with the unBack extra and waits until the list has an adapter and at least
	 * one laid-out row.
	 */
	private static SelectCityActivity open(boolean unBack) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class).putExtra("unBack", unBack);
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
		final ListView list = (ListView) city.findViewById(R.id.mainlist);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
		return city;
	}

	@Test
	public void locatedCityIsChosenWhileBackIsRefused() throws Exception {
		System.setProperty("wuling.city", "北京市"); // the position that the location service gives
		final SelectCityActivity city = open(true);
		ListView list = (ListView) city.findViewById(R.id.mainlist);
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((CityBean) list.getAdapter().getItem(i)).getName();
		}
		assertEquals("[北京, 杭州, 上海]", java.util.Arrays.toString(names)); // by their letters
		// The first row carries the section mark B of 北京.
		assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.select_city_mark_item_name)).getText().toString());

		// the letter bar jumps to a letter's cities and shows the letter for a moment
		MySideBar bar = (MySideBar) city.findViewById(R.id.myview);
		long now = SystemClock.uptimeMillis();
		// A press 19.5/27 of the way down the bar must pick S, the letter of 上海.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
		// The overlay is a private field, read through reflection.
		Field field = SelectCityActivity.class.getDeclaredField("overlay");
		field.setAccessible(true);
		final TextView overlay = (TextView) field.get(city);
		assertEquals("S", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// It hides again by itself after a delay.
		assertTrue(Host.waitFor(() -> overlay.getVisibility() == View.GONE));

		final View located = city.findViewById(R.id.location_button);
		assertTrue(Host.waitFor(() -> located.getVisibility() == View.VISIBLE));
		assertEquals("北京", ((TextView) located).getText().toString());
		assertEquals("当前定位城市", ((TextView) city.findViewById(R.id.location_city_text)).getText().toString());

		// With unBack the action bar has no up arrow, and back is ignored.
		assertEquals(0, city.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		city.onBackPressed();
		assertFalse(city.isFinishing());

		located.performClick();
		assertTrue(city.isFinishing());
		// Tapping the located city finishes with result code 1 and stores the name without 市,
		// together with user_city 2.
		assertEquals(1, shadowOf(city).getResultCode());
		assertEquals("北京", prefs.getString("city", ""));
		assertEquals(2, prefs.getInt("user_city", 0));
	}

	@Test
	public void listThatFailsToLoadIsRetried() throws Exception {
		// SERVERURL is static and shared, so finally restores it whatever happens; the retry below
		// then reaches the real API.
		String server = HttpConfig.SERVERURL;
		HttpConfig.SERVERURL = server + "/upload"; // answers a plain "not found" page, not the API
		SelectCityActivity city;
		try {
			city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
			final View failed = city.findViewById(R.id.fail_layout);
			assertTrue(Host.waitFor(() -> failed.getVisibility() == View.VISIBLE));
			assertEquals("请求出现问题，请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			HttpConfig.SERVERURL = server;
		}
		// Retry must reload the list and fill it.
		city.findViewById(R.id.retry).performClick();
		final ListView list = (ListView) city.findViewById(R.id.mainlist);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
	}
}
