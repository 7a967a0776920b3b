/*
 * Robolectric tests of the customer list rows: their swipe-open actions (reminder, validity
 * toggle, follow-ups), the phone button and the long-press menu. Each test starts from a reset
 * stub server, a signed-in adviser and two saved customers shown in visit order, so row 0 is 李四
 * (li) and row 1 is 张三 (zhang). Tests act on the rows and then read the outcome back from the
 * server with customerField and calls, next to what the screen shows. callRow does the dialing
 * steps that the call-count test repeats.
 */
package com.calrenor.wuling.ui.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.alarm.Alarm;
import com.calrenor.wuling.alarm.Alarms;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.widget.timepicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.call;
import static com.calrenor.wuling.ui.customer.ListHelper.clickIn;
import static com.calrenor.wuling.ui.customer.ListHelper.drag;
import static com.calrenor.wuling.ui.customer.ListHelper.row;
import static com.calrenor.wuling.ui.customer.ListHelper.rows;
import static com.calrenor.wuling.ui.customer.ListHelper.started;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slide-open actions of the customer rows and their context menu. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerRowsTest {
	private MainActivity main;
	private ListView list;
	/**
	 * Customer ids that the server returns in setup; li is shown in row 0 and zhang in row 1
	 * throughout.
	 */
	private String zhang, li;

	@Before
	public void twoCustomers() throws Exception {
		// Resets the server and idles the looper three times, so late answers to an earlier test's
		// requests land before this test saves anything.
		ListHelper.freshServer();
		main = Host.signIn("13800000001", "123456", "default");
		zhang = add("张三", "13900002001");
		li = add("李四", "13900002002");
		// Switches to the visit-order list; the check on row 0 below fixes the row-to-customer
		// mapping that every test relies on.
		main.findViewById(R.id.v_visit_order).performClick();
		list = Host.list(main);
		// waitFor keeps running the looper until both rows arrive; the assert turns a timeout into
		// a failure.
		assertTrue(Host.waitFor(() -> rows(list) == 2));
		assertEquals("李四", texts(row(list, 0)).get(0));
		// Drains every intent that setup started, so a test's own started(main) sees only the
		// screens it opened itself.
		started(main);
	}

	/**
	 * call asserts status 200 and returns the data object of /cust/v1/info; the field is read from
	 * it, so a missing field gives null.
	 */
	private Object customerField(String id, String field) throws Exception {
		return ((JSONObject) call("/cust/v1/info", "id", id)).get(field);
	}

	private int calls() throws Exception {
		// The server's count of calls made by the adviser, taken from callPhoneLiveness.
		return ((JSONObject) call("/adviser/v1/person_active")).getIntValue("callPhoneLiveness");
	}

	/**
	 * Taps row i's phone icon, closes the HttpResultDialog it raises through its cancel button,
	 * and expects that to start an ACTION_CALL to "tel:" plus the number.
	 */
	private void callRow(int i, String phone) throws Exception {
		row(list, i).findViewById(R.id.img_operate).performClick();
		clickIn(main, "com.calrenor.wuling.fragment.dialog.HttpResultDialog", R.id.http_result_cancel);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + phone, dial.getData().toString());
	}

	@Test
	public void callsAreDialledAndEachIsRecordedOnceWhenItGoesOffHook() throws Exception {
		Host.forgetSingletons(); // this test's application takes the dial
		// The shadow lets the test push call-state changes that the app listens for, standing in
		// for a real phone line.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));

		callRow(0, "13900002002");
		// Going off hook after a dial from the list is what records the call; waitFor gives the
		// request time to reach the server.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(Host.waitFor(() -> calls() == 1));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// a later call that the list did not start is nobody's
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// An unconditional idle lets any request the second off-hook might send arrive before the
		// count is checked.
		Host.waitFor(() -> true);
		assertEquals(1, calls());

		// Row 1 is 张三, so this second dial must go to his number and raise the count to 2.
		callRow(1, "13900002001");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(Host.waitFor(() -> calls() == 2));
	}

	@Test
	public void reminderIsSetAndCancelledOnTheServerAndAsALocalAlarm() throws Exception {
		View row = row(list, 0);
		// Swipes left along y = 40 from x = 380 to x = 40; a positive scrollX shows the row slid
		// open to reveal its action buttons.
		drag(row, 380, 40, 40, 40);
		assertTrue(row.getScrollX() > 0);
		// v_2 is the reminder action; its dialog is looked up under the tag exactly as the code
		// spells it.
		row.findViewById(R.id.v_2).performClick();
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dailog_set_alert") != null);
		android.app.Dialog clock = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("dailog_set_alert")).getDialog();
		((WheelView) clock.findViewById(R.id.daywheel)).setCurrentItem(1);
		String time = ((TextView) clock.findViewById(R.id.txt_alert_time)).getText().toString();
		clock.findViewById(R.id.btn_submit).performClick();

		assertTrue(Host.waitFor(() -> main.getString(R.string.edit_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(time, customerField(li, "remindTime"));
		assertTrue(texts(row(list, 0)).contains("提醒：" + time));
		// The local alarm is stored under the customer's numeric id, so li's id string must parse
		// as an int.
		Alarm alarm = Alarms.getAlarm(main, Integer.parseInt(li));
		assertTrue(alarm.enabled);
		assertTrue(alarm.label, alarm.label.contains("约见面"));

		// The same action on a row that already has a reminder cancels it: remindType goes back to
		// "0", remindTime is cleared and the alarm is disabled.
		row(list, 0).findViewById(R.id.v_2).performClick();
		assertTrue(Host.waitFor(() -> main.getString(R.string.cancel_prompt_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0", customerField(li, "remindType"));
		assertNull(customerField(li, "remindTime"));
		assertFalse(Alarms.getAlarm(main, Integer.parseInt(li)).enabled);

		// with no reminder, the wheels start at the current time, and a submit sets that time
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		row(list, 0).findViewById(R.id.v_2).performClick();
		clock = Host.dialog(main.getSupportFragmentManager(), "dailog_set_alert").getDialog();
		String start = ((TextView) clock.findViewById(R.id.txt_alert_time)).getText().toString();
		// Bounds the starting time between now and 23:59 today; plain string comparison works
		// because both sides use the fixed-width yyyy-MM-dd HH:mm format.
		assertTrue(start, start.compareTo(now) >= 0 && start.compareTo(now.substring(0, 10) + " 23:59") <= 0);
		clock.findViewById(R.id.btn_submit).performClick();
		// Submitting without touching the wheels stores the starting time unchanged.
		assertTrue(Host.waitFor(() -> start.equals(customerField(li, "remindTime"))));
	}

	@Test
	public void oneRowOpensAtATimeAndItsActionsToggleValidityAndOpenTheFollowUps() throws Exception {
		// Opens row 0 and then row 1; opening the second has to close the first, so row 0 is back
		// at scrollX 0.
		drag(row(list, 0), 380, 40, 40, 40);
		drag(row(list, 1), 380, 40, 40, 40);
		assertEquals(0, row(list, 0).getScrollX());
		assertTrue(row(list, 1).getScrollX() > 0);

		// v_3 marks zhang invalid, which is "2" in the server's available field; the row then
		// shows the 有效 action for undoing it.
		row(list, 1).findViewById(R.id.v_3).performClick();
		assertTrue(Host.waitFor(() -> "2".equals(customerField(zhang, "available"))));
		assertTrue(Host.waitFor(() -> texts(row(list, 1)).contains("有效")));
		// The position adds the header count to reach data row 1; an invalid customer gets a toast
		// instead of a detail screen.
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
		assertEquals("无效客户无法查看详情", ShadowToast.getTextOfLatestToast());
		// A second tap sets available back to "1", so the toggle runs both ways.
		row(list, 1).findViewById(R.id.v_3).performClick();
		assertTrue(Host.waitFor(() -> "1".equals(customerField(zhang, "available"))));

		// v_1 opens li's detail screen on tab index 2.
		row(list, 0).findViewById(R.id.v_1).performClick();
		Intent detail = started(main);
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(li, detail.getStringExtra("customerId"));
		assertEquals(2, detail.getIntExtra("tabIndex", 0));
	}

	/** Holds a finger on the row until the context menu shows, then lifts it. */
	private AlertDialog longPress(View row) throws Exception {
		// The latest dialog is captured so that a newly shown one can be told apart from it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN at first; waitFor runs the looper with the finger still down until the
		// long-press timeout has fired and a new dialog is shown.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 40, 0));
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		// The finger lifts 1000 ms after it went down, at the same point, so no movement cancels
		// the press.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 40, 0));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void longPressOpensTheRowsContextMenu() throws Exception {
		AlertDialog menu = longPress(row(list, 0));
		assertEquals(3, menu.getListView().getCount());
		// No screen may start on the release; otherwise the long press would also count as a row
		// tap.
		assertNull("the long press is no tap", started(main));
		// Menu item 0 opens AddVisitRecordActivity for li through the customer_id extra.
		menu.getListView().performItemClick(null, 0, 0);
		Intent record = started(main);
		assertEquals(AddVisitRecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(li, record.getStringExtra("customer_id"));

		// Menu item 2 on zhang's row marks him invalid, the same result as the v_3 action.
		longPress(row(list, 1)).getListView().performItemClick(null, 2, 2);
		assertTrue(Host.waitFor(() -> "2".equals(customerField(zhang, "available"))));
	}
}
