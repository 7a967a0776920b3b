/*
 * Checks CustomerDetailActivity: which pager tab it opens at, and what its info tab shows and
 * does. That covers calls counted on the server, SMS, reminders set through SetClockDialog,
 * sharing, the map and visit confirmation by SMS code. Customers are created through
 * ListHelper.add or claimed from the pool with DetailSteps.call, then opened from the home list
 * with DetailSteps.openDetail. Results are checked both on the screen and by querying the server
 * again.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.sms.SendSmsActivity;
import com.calrenor.wuling.widget.dialog.SetClockDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.calrenor.wuling.ui.customer.DetailSteps.call;
import static com.calrenor.wuling.ui.customer.DetailSteps.detail;
import static com.calrenor.wuling.ui.customer.DetailSteps.info;
import static com.calrenor.wuling.ui.customer.DetailSteps.texts;
import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer detail: its tabs, and what the info tab shows and does. */
@RunWith(AppRunner.class)
public class CustomerDetailTest {

	@After
	public void seedAgain() {
		StubServer.reset();
	}

	/**
	 * The index of the pager page currently shown.
	 */
	private static int tab(CustomerDetailActivity detail) {
		return ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem();
	}

	@Test
	public void opensAtTheTabThatItsCallerNames() throws Exception {
		DetailSteps.signIn();
		String id = add("周详", "13911110001");
		MainActivity main = Host.home();

		CustomerDetailActivity fromRow = DetailSteps.openDetail(main, id);
		assertTrue(texts(info(fromRow).getView()).contains("周详"));

		// the row's slide action 跟进 opens the follow-up tab
		ListView lv = Host.list(main);
		int position = Host.position(main, id);
		// Builds the row from the wrapped adapter, taking the header count off the list position.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(position - lv.getHeaderViewsCount(), null, lv);
		row.findViewById(R.id.v_1).performClick();
		// The row's 跟进 action starts the detail at page 2.
		assertEquals(2, tab(detail(shadowOf(main).getNextStartedActivity())));
	}

	@Test
	public void infoTabShowsTheProfileAndActsOnTheCustomer() throws Exception {
		DetailSteps.signIn();
		String id = add("钱详", "13911110002", "gender", "1", "intentionLevel", "2",
				"emphasis", "1,3", "buyCityId", "101", "liveAddress", "浦东大道1号", "liveAddressPoint", "121.5,31.2", "remark", "看过样板间");
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		String tomorrowDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
		// Sets a reminder for tomorrow at 00:00 before the detail opens, so the clock dialog
		// starts from it.
		call("/cust/v1/edit_remind", "id", id, "remindTime", tomorrowDay + " 00:00", "beforeRemindType", "0", "remindType", "2", "remindRemark", "1");
		MainActivity main = Host.home();
		final CustomerDetailActivity detail = DetailSteps.openDetail(main, id);
		final View view = info(detail).getView();
		// Waiting for the emphasis text shows the profile has loaded before the other texts are
		// read.
		assertTrue(Host.waitFor(() -> texts(view).contains("地段 户型 ")));
		java.util.List<String> shown = texts(view);
		for (String text : new String[] {"钱详", "13911110002", "跟进中", "B", "浦东新区", "浦东大道1号", "看过样板间"}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		// two calls from the same screen: each is placed and counted, with no false server error
		TelephonyManager tm = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
		for (int i = 1; i <= 2; i++) {
			// Clears the toast each round so a server error toast from either call would be
			// caught.
			ShadowToast.reset();
			view.findViewById(R.id.img_tel).performClick();
			// Idles so the confirm dialog is shown before its button is clicked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			dialogButton(detail, R.id.http_result_cancel).performClick();
			Intent dial = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, dial.getAction());
			assertEquals("tel:13911110002", dial.getDataString());
			// Going off-hook and then idle ends the call, which is when the call is counted on the
			// server.
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			final int calls = i;
			// The server's callPhoneLiveness must equal the number of calls placed so far.
			assertTrue(Host.waitFor(() -> call("/adviser/v1/person_active").getJSONObject("data").getIntValue("callPhoneLiveness") == calls));
			assertEquals(null, ShadowToast.getTextOfLatestToast());
		}

		// SMS to this customer
		view.findViewById(R.id.img_send_sms).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendSmsActivity.class.getName(), sms.getComponent().getClassName());
		SendSmsActivity smsScreen = Robolectric.buildActivity(SendSmsActivity.class, sms).setup().get();
		assertTrue(texts(smsScreen).toString(), texts(smsScreen).toString().contains("钱详"));

		// a reminder, sent as the list rows send it; one for tomorrow shows tomorrow on the day wheel and keeps it when the minute changes
		view.findViewById(R.id.v_set_alert).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SetClockDialog clock = (SetClockDialog) detail.getSupportFragmentManager().findFragmentByTag("dailog_set_alert");
		String day = ((com.calrenor.wuling.widget.timepicker.WheelView) clock.getDialog().findViewById(R.id.daywheel)).getCurrentItemValue();
		// The day wheel starts on tomorrow, taken from the stored reminder.
		assertTrue(day, day.startsWith(new java.text.SimpleDateFormat("M月d日").format(tomorrow.getTime())));
		((com.calrenor.wuling.widget.timepicker.WheelView) clock.getDialog().findViewById(R.id.minutewheel)).setCurrentItem(5);
		// Minute index 5 gives 00:05 while the day stays tomorrow.
		assertEquals(tomorrowDay + " 00:05", ((TextView) clock.getDialog().findViewById(R.id.txt_alert_time)).getText().toString());
		((com.calrenor.wuling.widget.timepicker.WheelView) clock.getDialog().findViewById(R.id.daywheel)).setCurrentItem(1);
		// The time is read back after moving the day wheel, and it is what the screen and server
		// must then hold.
		final String time = ((TextView) clock.getDialog().findViewById(R.id.txt_alert_time)).getText().toString();
		clock.getDialog().findViewById(R.id.btn_submit).performClick();
		assertTrue(Host.waitFor(() -> "提醒修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(time, ((TextView) view.findViewById(R.id.txt_set_alert)).getText().toString());
		assertEquals(time, call("/cust/v1/info", "id", id).getJSONObject("data").getString("remindTime"));

		// the customer is forwarded through the share sheet
		view.findViewById(R.id.v_share).performClick();
		// The share click starts a chooser, and the text intent is wrapped in its EXTRA_INTENT.
		Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("姓名：钱详\n手机：13911110002"));

		// the home address opens its place on the map; the work address has none yet
		view.findViewById(R.id.v_home_address).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(SiteMapActivity.class.getName(), map.getComponent().getClassName());
		// liveAddressPoint "121.5,31.2" is read as longitude then latitude.
		assertEquals(31.2, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(121.5, map.getDoubleExtra("longitude", 0), 1e-9);
		SiteMapActivity site = Robolectric.buildActivity(SiteMapActivity.class, map).setup().get();
		assertTrue(texts(site).toString(), texts(site).contains("纬度 31.2\n经度 121.5"));
		view.findViewById(R.id.v_work_address).performClick();
		// A click on the work address shows this toast because no work address was set.
		assertEquals("客户的地址还没有添加，请先编添加客户的地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmsAVisitAndCountsDownOnlyWhenTheSmsIsSent() throws Exception {
		DetailSteps.signIn();
		// a customer claimed from the pool may have the visit confirmed
		JSONObject pooled = call("/cust/v1/qiang_ke_list").getJSONArray("data").getJSONObject(0);
		// Claims the first pool customer, since visit confirmation is for claimed customers.
		String id = call("/cust/v1/qiang_ke", "custintentAgentId", pooled.getString("id")).getJSONObject("data").getString("id");
		String phone = call("/cust/v1/info", "id", id).getJSONObject("data").getString("custPhone");
		MainActivity main = Host.home();

		CustomerDetailActivity detail = DetailSteps.openDetail(main, id);
		final View view = info(detail).getView();
		final View button = view.findViewById(R.id.btn_confirm_custvisit);
		final TextView label = (TextView) view.findViewById(R.id.txt_confirm_custvisit);
		assertTrue(button.isEnabled());
		button.performClick();
		// A sent SMS turns the label into a countdown and disables the button.
		assertTrue(Host.waitFor(() -> label.getText().toString().startsWith("重新获取(")));
		assertEquals("到访确认短信发送成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(button.isEnabled());
		// The code the server issued for this phone.
		String code = StubServer.lastCode(phone);
		assertNotNull(code);

		// the customer confirms with the code at the sales office; a later request is refused, and with no SMS sent the countdown ends
		call("/cust/v1/dao_fang_confirm", "custintentAdviserId", id, "code", code);
		CustomerDetailActivity again = DetailSteps.openDetail(main, id);
		final View view2 = info(again).getView();
		final TextView label2 = (TextView) view2.findViewById(R.id.txt_confirm_custvisit);
		view2.findViewById(R.id.btn_confirm_custvisit).performClick();
		assertTrue(Host.waitFor(() -> "该客户已确认到访".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No SMS was sent, so the label returns to 到访确认 at once and the button stays enabled.
		assertEquals("到访确认", label2.getText().toString());
		assertTrue(view2.findViewById(R.id.btn_confirm_custvisit).isEnabled());
	}

	/**
	 * Finds a view inside the shown HttpResultDialog.
	 */
	private static View dialogButton(CustomerDetailActivity detail, int id) {
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) detail.getSupportFragmentManager()
				.findFragmentByTag(com.calrenor.wuling.fragment.dialog.HttpResultDialog.class.getName());
		return dialog.getDialog().findViewById(id);
	}
}
