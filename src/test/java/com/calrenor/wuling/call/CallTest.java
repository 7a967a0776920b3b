/*
 * Robolectric tests of calling customers from the home screen's list and of what happens after a
 * call. Each test starts and ends with singletons forgotten and the stub server reseeded, and
 * signs in first. call taps a row's call icon through the list adapter and presses the dialog's
 * button. callEnds sends the phone broadcasts of a call, and offered reads the intent of the first
 * notification and then clears all notifications. The tests cover the call-back paths chosen by a
 * customer's callSupplier, the after-call offers, and the More tab switches that turn those offers
 * off.
 */
package com.calrenor.wuling.call;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.call.CallBackActivity;
import com.calrenor.wuling.ui.customer.AddCustomerActivity;
import com.calrenor.wuling.ui.customer.AddVisitRecordActivity;
import com.calrenor.wuling.ui.customer.ListHelper;
import com.calrenor.wuling.widget.SettingItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling customers from the list (dialled or called back) and what follows a call. */
@RunWith(AppRunner.class)
public class CallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void signIn() throws Exception {
		// Forgetting singletons here and after each test keeps state from another test out of this
		// one.
		Host.forgetSingletons();
		StubServer.reset();
		Host.signIn("13800000001", "123456", "default");
	}

	@After
	public void seedAgain() throws Exception {
		Host.forgetSingletons();
		StubServer.reset();
	}

	/** Taps the row's call icon and the dialog's 呼叫. */
	private void call(String id) {
		ListView lv = Host.list(main);
		// Host.position counts the list's header rows, but the wrapped adapter does not, so they
		// are subtracted. getView builds the row view for that position, and its icon is clicked.
		int position = Host.position(main, id) - lv.getHeaderViewsCount();
		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(position, null, lv)
				.findViewById(R.id.img_operate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is found by its class-name tag. Idling first lets the fragment attach.
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
		dialog.getDialog().findViewById(R.id.http_result_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int callsCounted() throws Exception {
		// The server's count of calls made, used to check that an answered call was counted.
		return Host.request("/adviser/v1/person_active").getJsonObj().getJSONObject("data").getIntValue("callPhoneLiveness");
	}

	private TelephonyManager phone() {
		return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void customersWithACallSupplierAreCalledBack() throws Exception {
		// The two customers differ only in the callSupplier field, which picks the call path each
		// half of the test follows.
		String server = ListHelper.add("回拨", "13933330002", "callSupplier", "1");
		String cloopen = ListHelper.add("容联", "13933330003", "callSupplier", "2");
		main = Host.home(); // the customer list, and so the phone list, loaded

		// through the server: it places the call-back, and the waiting screen closes when the phone rings
		call(server);
		Intent waiting = shadowOf(app).getNextStartedActivity();
		assertEquals(CallBackActivity.class.getName(), waiting.getComponent().getClassName());
		// Polls the stub server's log until the call-back to this customer's number shows up.
		assertTrue(Host.waitFor(() -> StubServer.log().toString().contains("then 13933330002")));
		CallBackActivity screen = Robolectric.buildActivity(CallBackActivity.class, waiting).setup().get();
		assertEquals("回拨", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		// The phone ringing closes the waiting screen.
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(screen.isFinishing());
		// answering it counts as the call
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Going off-hook is what raises the server's count to 1.
		assertTrue(Host.waitFor(() -> callsCounted() == 1));
		// Back to idle, so the second call starts from a quiet phone.
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// through this app's Cloopen account, from the adviser's phone to the customer's
		call(cloopen);
		assertEquals(CallBackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The call's numbers are written to the log under this tag: to the customer, from the
		// signed-in adviser's number.
		assertTrue(Host.waitFor(() -> ShadowLog.getLogsForTag("Bugtags").toString().contains("to = 13933330003")));
		assertTrue(ShadowLog.getLogsForTag("Bugtags").toString().contains("from = 13800000001"));
	}

	private void callEnds(String outgoing, String incoming, boolean answered) {
		// An outgoing call starts with the new-call broadcast; an incoming one starts with a
		// ringing state that carries the number.
		if (outgoing != null) {
			app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, outgoing));
		} else {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incoming));
		}
		// An answered call goes off-hook and then idle; an unanswered one goes straight to idle.
		String[] states = answered ? new String[] {TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}
				: new String[] {TelephonyManager.EXTRA_STATE_IDLE};
		for (String state : states) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		}
		// Delivers the broadcasts sent above.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the after-call notification offers, taken out of the notification. */
	private Intent offered() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// null means nothing was offered after the call.
		if (shadowOf(nm).getAllNotifications().isEmpty()) {
			return null;
		}
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Cancelling all notifications keeps this offer from being read again after the next call.
		nm.cancelAll();
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void afterACallTheSwitchesOfTheMoreTabOfferACustomerOrARecord() throws Exception {
		final String id = ListHelper.add("来电", "13933330004");
		main = Host.home(); // the customer list, and so the phone list, loaded
		// Waits until the customer's phone is stored locally; the after-call check looks the
		// number up there.
		assertTrue(Host.waitFor(() -> !DAOHelper.getCustomerPhoneDao(app).queryForEq("c_phone", "13933330004").isEmpty()));

		// a number that is no customer's: add it, its number filled in
		callEnds("139 3333-0009", null, true);
		Intent add = offered();
		assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
		AddCustomerActivity addScreen = Robolectric.buildActivity(AddCustomerActivity.class, add).setup().get();
		assertEquals("13933330009", ((EditText) addScreen.findViewById(R.id.edt_phone)).getText().toString());

		// a customer's call: a follow-up record for that customer
		callEnds(null, "13933330004", true);
		Intent record = offered();
		assertEquals(AddVisitRecordActivity.class.getName(), record.getComponent().getClassName());
		// The record screen gets the id of the customer whose number rang.
		assertEquals(id, record.getStringExtra("customer_id"));

		// a call that was not answered offers nothing
		callEnds(null, "13933330008", false);
		assertNull(offered());

		// the More tab's switches turned off: nothing is offered
		main.findViewById(R.id.v_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((SettingItemView) main.findViewById(R.id.more_customer)).getItemBox().setChecked(false);
		((SettingItemView) main.findViewById(R.id.more_call)).getItemBox().setChecked(false);
		// With both switches off, neither an unknown nor a known number is offered anything.
		callEnds("13933330009", null, true);
		callEnds(null, "13933330004", true);
		assertNull(offered());
	}
}
