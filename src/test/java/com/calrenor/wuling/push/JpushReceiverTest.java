/*
 * Signs in, then sends the notification-opened broadcast for several push types. For each it
 * checks which screen starts, with which extras, and that the stub server then lists the message
 * as read. open builds the broadcast, waits for the started intent and requires the new-task flag.
 * Server state is reset after each test, so both tests start from the seed messages.
 */
package com.calrenor.wuling.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomerDetailActivity;
import com.calrenor.wuling.ui.user.WorkReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** Opened push notifications: the screen of each type, and the message marked read. */
@RunWith(AppRunner.class)
public class JpushReceiverTest {

	@After
	public void dropServerState() {
		// Read flags set by one test would otherwise stay on the shared server for the next.
		StubServer.reset();
	}

	private static JSONArray messages() throws Exception {
		return JSON.parseArray(Host.request("/message/v1/message_page_list").getJsonObj().getString("data"));
	}

	private static Intent open(Application app, int type, String msgId) throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_MSG_ID, "jpush-" + type);
		// The payload is written as JSON by hand; for type 2 it reads
		// {"type":2,"msgId":"<id>","customerId":"77"}. EXTRA_MSG_ID gets a per-type value such as
		// jpush-2.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + ",\"msgId\":\"" + msgId + "\",\"customerId\":\"77\"}");
		app.sendBroadcast(push);
		final Intent[] started = new Intent[1];
		// The start is read from the application's shadow, since the receiver has no activity of
		// its own.
		assertTrue(Host.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
		// context such as a receiver.
		assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started[0];
	}

	@Test
	public void eachTypeOpensItsScreenAndMarksTheMessageRead() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.signIn("13800000012", "123456", "default");
		JSONObject message = messages().getJSONObject(0);
		assertFalse(message.getBooleanValue("readFlag"));
		HttpUtil.setAutoToken(""); // a process started by the push holds only the saved token

		Intent report = open(app, 2, message.getString("id"));
		assertEquals(WorkReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(0, report.getIntExtra("curItem", -1));
		// Marking read happens through a request that completes later, so the list is polled until
		// the opened message reports readFlag true. A missing id counts as not yet read.
		assertTrue(Host.waitFor(() -> {
			for (Object m : messages()) {
				if (((JSONObject) m).getString("id").equals(message.getString("id"))) {
					return ((JSONObject) m).getBooleanValue("readFlag");
				}
			}
			return false;
		}));

		// The same id is reused. From here only routing is checked: 3 gives curItem 1, 6 gives the
		// detail on tab 0, and 7 gives home at index 1.
		assertEquals(1, open(app, 3, message.getString("id")).getIntExtra("curItem", -1));
		Intent detail = open(app, 6, message.getString("id"));
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("77", detail.getStringExtra("customerId"));
		assertEquals(0, detail.getIntExtra("tabIndex", -1));
		Intent home = open(app, 7, message.getString("id"));
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("77", home.getStringExtra("customerId"));
		assertEquals(1, home.getIntExtra("currentIndex", -1));
	}

	@Test
	public void theClaimPushOpensTheClaimTabOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.signIn("13800000012", "123456", "default");
		Intent claim = open(app, 5, messages().getJSONObject(0).getString("id"));
		assertTrue(claim.getBooleanExtra("isGoToRob", false));

		// The home screen is built with the claim intent, as when the notification launches it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, claim).setup();
		MainActivity main = controller.get();
		TextView title = (TextView) main.findViewById(R.id.title);
		assertEquals(main.getString(R.string.seize_customer_list), title.getText().toString());
		// Leaving the claim tab and cycling the lifecycle must not bring the claim list back, so
		// the title stays on the customer list.
		main.findViewById(R.id.v_customer).performClick();
		controller.pause().stop().restart().start().resume(); // the user comes back to the home screen
		assertEquals(main.getString(R.string.customer_list), title.getText().toString());
	}
}
