/*
 * Tests the overdue tab: customers saved with intention levels 1 and 2, the server clock moved
 * four days ahead, and the list checked before and after the thresholds are changed in
 * OutdateSettingActivity. overdue reads the tab's list out of the fragment in frame_content, and
 * openOverdue reloads the tab and checks its rows by name and order. The settings screen is driven
 * through its lifecycle one step at a time, so its texts can be checked both before and after the
 * server answers.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.call;
import static com.calrenor.wuling.ui.customer.ListHelper.row;
import static com.calrenor.wuling.ui.customer.ListHelper.rows;
import static com.calrenor.wuling.ui.customer.ListHelper.started;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overdue tab and its thresholds. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OverdueTest {

	@Before
	public void cleanServer() throws Exception {
		// Resets the server and lets late answers from earlier tests through before each test.
		ListHelper.freshServer();
	}

	/**
	 * Null while another fragment fills frame_content, which lets callers wait for the tab to go
	 * away or to come back.
	 */
	static ListView overdue(MainActivity main) {
		Object tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
		return tab instanceof OutdateCustomerFragment ? ((OutdateCustomerFragment) tab).mPullToRefreshListView.getRefreshableView() : null;
	}

	static void openOverdue(MainActivity main, String... names) throws Exception {
		main.findViewById(R.id.v_customer).performClick();
		// Leaving for the customer tab first, and waiting until the overdue fragment is gone,
		// makes the next click build a new tab that loads again from the server.
		Host.waitFor(() -> overdue(main) == null);
		main.findViewById(R.id.v_outdate).performClick();
		// Retries until the row count equals the number of names given; passing no names waits for
		// an empty list.
		assertTrue(Host.waitFor(() -> overdue(main) != null && rows(overdue(main)) == names.length));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], texts(row(overdue(main), i)).get(0));
		}
	}

	@Test
	public void overdueListFollowsTheThresholdsSavedInTheSettings() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		String a = add("甲级", "13900003001", "intentionLevel", "1");
		add("乙级", "13900003002", "intentionLevel", "2");
		// Four days in milliseconds, 4 × 24 × 3600 × 1000 = 345,600,000; at that age only the
		// level-1 customer 甲级 is listed with the thresholds the server starts with.
		StubServer.advanceClock(4 * 24 * 3600 * 1000L);
		openOverdue(main, "甲级");

		// the rows act as on the customer list
		row(overdue(main), 0).findViewById(R.id.v_3).performClick();
		assertTrue(Host.waitFor(() -> "2".equals(((JSONObject) call("/cust/v1/info", "id", a)).getString("available"))));

		// Drains earlier intents so the next started() returns the screen that icon_2 opens.
		started(main);
		main.findViewById(R.id.icon_2).performClick();
		Intent open = started(main);
		assertEquals(OutdateSettingActivity.class.getName(), open.getComponent().getClassName());
		// Only create runs here, so the tips can be read before start and resume.
		ActivityController<OutdateSettingActivity> opening = Robolectric.buildActivity(OutdateSettingActivity.class, open).create();
		OutdateSettingActivity settings = opening.get();
		TextView tipB = (TextView) settings.findViewById(R.id.txt_tip2);
		// before the server answers, the tips show the bars' bases
		assertEquals("1天及以上未跟踪 3天及以上未跟踪 5天及以上未跟踪", ((TextView) settings.findViewById(R.id.txt_tip1)).getText()
				+ " " + tipB.getText() + " " + ((TextView) settings.findViewById(R.id.txt_tip3)).getText());
		// The remaining lifecycle steps run, after which the server's saved thresholds replace the
		// bases: tip 2 reads 7 days and tip 1 reads 3 days.
		opening.start().postCreate(null).resume().visible();
		assertTrue(Host.waitFor(() -> "7天及以上未跟踪".equals(tipB.getText().toString())));
		assertEquals("3天及以上未跟踪", ((TextView) settings.findViewById(R.id.txt_tip1)).getText().toString());

		((ToggleButton) settings.findViewById(R.id.switch1)).setChecked(false);
		((SeekBar) settings.findViewById(R.id.seekBar2)).setProgress(0);
		// Progress 0 on bar 2 goes back to its base of 3 days, as shown before the answer came.
		assertEquals("3天及以上未跟踪", tipB.getText().toString());
		// The submit menu item saves and closes the screen; waitFor waits until isFinishing is
		// true.
		shadowOf(settings).clickMenuItem(R.id.action_customer_timeout_setting_submit);
		assertTrue(Host.waitFor(settings::isFinishing));
		JSONObject saved = (JSONObject) call("/adviser/v1/switch_out_time_config");
		assertEquals(0, saved.getIntValue("switchA"));
		// The saved config holds switch A off (0) and threshold B at 3 days, as set on the screen.
		assertEquals(3, saved.getIntValue("timeoutB"));

		// With these settings the reloaded tab lists only 乙级.
		openOverdue(main, "乙级");
	}
}
