/*
 * Drives the SMS send screen end to end under Robolectric against the stub server. It signs in,
 * saves two customers, and opens the screen from the customer list's popup with nobody picked. Its
 * add icon returns to the list to pick, and select-all then reopens it with the typed draft kept
 * and both customers listed. The test fires the sent broadcast by hand for every part and checks
 * the button text, the server's liveness count and that the receiver is gone after destroy. It
 * ends by opening the screen from the title icon and checking that a single pick reaches it.
 */
package com.calrenor.wuling.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomersFragment;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Sending an SMS to customers picked in the list, with every part's result counted and logged. */
@RunWith(AppRunner.class)
public class SendSmsActivityTest {

	/**
	 * One method carries both annotations, so each test starts and ends with an empty stub server.
	 */
	@Before
	@After
	public void cleanServer() {
		StubServer.reset();
	}

	@Test
	public void sendsToPickedCustomersAndLogsEachSentMessage() throws Exception {
		// Arguments are the phone, the password and the tenant code of the seed adviser.
		Host.signIn("13800000001", "123456", "default");
		Host.request("/cust/v1/save", "custName", "短信甲", "custPhone", "13911130001");
		Host.request("/cust/v1/save", "custName", "短信乙", "custPhone", "13911130002");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final CustomersFragment customers = (CustomersFragment) main.getSupportFragmentManager()
				.findFragmentByTag("customers_fragment_tag");
		@SuppressWarnings("unchecked")
		final ListView list = ((PullToRefreshAdapterViewBase<ListView>) customers.getView().findViewById(R.id.list))
				.getRefreshableView();
		// Position 2 is only in the adapter once both saved customers have loaded after the list's
		// leading row.
		assertTrue(Host.waitFor(() -> list.getAdapter().getItem(2) != null));

		// from the list's popup the screen opens with nobody picked; its add icon goes back to pick
		shadowOf(main).clickMenuItem(2);
		// The popup belongs to the menu item clicked just before, and its send-SMS entry starts
		// the send screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.l_sendmsg).performClick();
		// getNextStartedActivity removes the intent it returns, so later calls see only newer
		// starts.
		Intent first = shadowOf(main).getNextStartedActivity();
		// The controller is kept so this screen can be torn down before its result is handed back
		// to the list.
		ActivityController<SendSmsActivity> picking = Robolectric.buildActivity(SendSmsActivity.class, first).setup();
		SendSmsActivity empty = picking.get();
		((EditText) empty.findViewById(R.id.edt_content)).setText("草稿");
		empty.findViewById(R.id.img_add).performClick();
		// Destroying the screen before delivering its result follows the order Android uses when a
		// finished activity returns.
		picking.pause().stop().destroy();
		// The result code and intent the empty screen set are what put the list into picking mode.
		shadowOf(main).receiveResult(first, shadowOf(empty).getResultCode(), shadowOf(empty).getResultIntent());
		main.findViewById(R.id.v_select_all).performClick();
		main.findViewById(R.id.btn_select_ok).performClick();

		// Confirming the selection starts a second send screen, built from this intent.
		Intent sending = shadowOf(main).getNextStartedActivity();
		ActivityController<SendSmsActivity> controller = Robolectric.buildActivity(SendSmsActivity.class, sending).setup();
		SendSmsActivity screen = controller.get();
		EditText content = (EditText) screen.findViewById(R.id.edt_content);
		// The draft typed on the first screen reaches the second one.
		assertEquals("草稿", content.getText().toString());
		assertEquals("2人", ((TextView) screen.findViewById(R.id.txt_customer_nums)).getText().toString());
		List<String> texts = new ArrayList<String>();
		// Host.texts gathers the texts under the recipients view, and they come in reverse order
		// of saving.
		Host.texts(screen.findViewById(R.id.v_sendto), texts);
		assertEquals("[短信乙, 短信甲]", texts.toString());

		// 100 characters go in two parts to each of the two customers
		StringBuilder text = new StringBuilder();
		// Ten repeats of a ten-character sentence give 100 Chinese characters, more than the 70
		// that one UCS-2 SMS part holds, so each customer gets 2 parts and 4 go out in all.
		for (int i = 0; i < 10; i++) {
			text.append("新楼盘开盘请来看房。");
		}
		content.setText(text);
		Button send = (Button) screen.findViewById(R.id.btn_send);
		send.performClick();
		// The screen is expected to have made one pending intent per part under request codes 0 to
		// 3; FLAG_NO_CREATE returns an existing one and null otherwise, which makes send throw.
		for (int code = 0; code < 4; code++) {
			PendingIntent sent = PendingIntent.getBroadcast(screen.getApplicationContext(), code,
					new Intent(SendSmsActivity.SENT_SMS_ACTION), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
			// RESULT_OK reports each part as delivered to the radio.
			sent.send(screen, Activity.RESULT_OK, null);
			Host.waitFor(() -> true);
		}
		// The button reads "发送完成" only after all four parts have reported success.
		assertEquals("发送完成", send.getText().toString());
		// The server counts one liveness point per sent part: 2 customers × 2 parts = 4.
		assertTrue(Host.waitFor(() -> Host.request("/adviser/v1/person_active").getJsonObj().getJSONObject("data")
				.getIntValue("sendMessageLiveness") == 4));

		// After destroy, no registered receiver may still listen for the sent action.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.getIntentFilter().hasAction(SendSmsActivity.SENT_SMS_ACTION));
		}

		// back on the list, the title's SMS icon opens the screen too, and a pick made from there goes on to sending
		shadowOf(main).receiveResult(sending, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Here the title's SMS icon starts the screen instead of the popup.
		main.findViewById(R.id.icon_2).performClick();
		Intent fromIcon = Host.next(main, SendSmsActivity.class);
		SendSmsActivity iconScreen = Robolectric.buildActivity(SendSmsActivity.class, fromIcon).setup().get();
		iconScreen.findViewById(R.id.img_add).performClick();
		shadowOf(main).receiveResult(fromIcon, shadowOf(iconScreen).getResultCode(), shadowOf(iconScreen).getResultIntent());
		// Drains the started screens so the next Host.next sees only the one that confirming the
		// pick starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the screens started so far
		}
		// Position 1 is the first customer row, so exactly one is picked and the count shows "1人".
		list.performItemClick(null, 1, 0);
		main.findViewById(R.id.btn_select_ok).performClick();
		SendSmsActivity picked = Robolectric.buildActivity(SendSmsActivity.class, Host.next(main, SendSmsActivity.class)).setup().get();
		assertEquals("1人", ((TextView) picked.findViewById(R.id.txt_customer_nums)).getText().toString());
	}
}
