/*
 * Exercises the more tab through its views and checks each outcome on the stub server or in
 * preferences. It covers sign-in with a located address, mailing or sharing a day's sign-ins
 * chosen on a calendar dialog, editing the stored address history, the reminder switches and the
 * city row. Dialogs are fetched by tag, often from the child fragment manager of the fragment in
 * frame_content. The calendar is found there when reached by adding or skipping an address, but in
 * the activity's own manager when an address is picked from history.
 */
package com.calrenor.wuling.ui.more;

import static com.calrenor.wuling.host.Host.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.SettingItemView;
import com.wt.calendarcard.CheckableLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The "more" tab: sign-in with location, sign-in records by e-mail, the reminder switches, the city. */
@RunWith(AppRunner.class)
public class MoreTabTest {
	/**
	 * Preferences of the app instance under test, read to check what the screens keep on the
	 * phone.
	 */
	private final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		System.clearProperty("wuling.address");
		StubServer.reset(); // sign-ins and settings made here stay out of the other tests
	}

	/**
	 * Opens the more tab and waits for its settings row to exist; it returns the same activity so
	 * calls can chain, and SettingRowsTest reuses it.
	 */
	public static MainActivity moreTab(MainActivity main) throws Exception {
		main.findViewById(R.id.v_more).performClick();
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.more_setting) != null));
		return main;
	}

	@Test
	public void signInSendsTheLocatedPlace() throws Exception {
		System.setProperty("wuling.address", "上海市黄浦区人民大道200号"); // what the location service gives
		MainActivity main = moreTab(Host.signIn("13800000001", "123456", "default"));
		main.findViewById(R.id.more_signin).performClick();
		DialogFragment confirm = dialog(main.getSupportFragmentManager(), "signindialog");
		assertEquals("系统将记录您当前签到时间和签到地点",
				((TextView) confirm.getDialog().findViewById(R.id.content)).getText().toString());
		confirm.getDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(Host.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
		// The latitude of the located place is kept on the phone as well as sent to the server.
		assertEquals("31.2304", prefs.getString("latitude", ""));
		// Reads back the day's first sign-in from the server; its three fields joined by spaces
		// must match the located place.
		JSONObject signIn = Host.request("/signIn/v1/day_sign_in").getJsonObj().getJSONArray("data").getJSONObject(0);
		assertEquals("31.2304 121.4737 上海市黄浦区人民大道200号", signIn.getString("latitude") + " "
				+ signIn.getString("longitude") + " " + signIn.getString("address"));
	}

	@Test
	public void signInRecordsAreMailedToAnAddressAddedOrPicked() throws Exception {
		MainActivity main = moreTab(Host.signIn("13800000001", "123456", "default"));
		// Stores a sign-in for today directly through the API, so the calendar has a day with a
		// record to tick and list.
		Host.request("/signIn/v1/save", "latitudes", "31.2", "lontitudes", "121.4", "address", "人民广场");
		FragmentManager fm = main.getSupportFragmentManager();
		main.findViewById(R.id.more_send_signin).performClick();
		DialogFragment history = dialog(fm, "history email");
		// No address was saved yet, so the history starts empty.
		assertEquals(0, ((ListView) history.getDialog().findViewById(R.id.history_list)).getCount());
		history.getDialog().findViewById(R.id.confirm_btn).performClick(); // 新增邮箱
		DialogFragment add = dialog(fm, "send email");
		((EditText) add.getDialog().findViewById(R.id.email_address)).setText("wang");
		((EditText) add.getDialog().findViewById(R.id.email_host)).setText("example");
		// A host without a dot is refused with a toast, and nothing is stored.
		add.getDialog().findViewById(R.id.single_button_lay).performClick();
		assertEquals("邮件格式不对", ShadowToast.getTextOfLatestToast());
		((EditText) add.getDialog().findViewById(R.id.email_host)).setText("example.com");
		add.getDialog().findViewById(R.id.single_button_lay).performClick();
		assertEquals(",wang@example.com", prefs.getString("history_email", ""));

		// today shows as signed in on the calendar, a tap ticks it and lists its sign-ins, and its link goes out by e-mail
		DialogFragment calendar = dialog(fm.findFragmentById(R.id.frame_content).getChildFragmentManager(), "calendar");
		ViewGroup todayCell = todayCell(calendar);
		TextView todayNumber = (TextView) todayCell.getChildAt(0);
		// Today's number changes colour once its sign-ins have loaded.
		assertTrue(Host.waitFor(() -> todayNumber.getCurrentTextColor() == 0xff2f9e44));
		todayCell.performClick();
		TextView dayList = (TextView) calendar.getDialog().findViewById(R.id.sign_in_list);
		assertTrue(Host.waitFor(() -> dayList.getText().toString().endsWith(" 人民广场")));
		calendar.getDialog().findViewById(R.id.submit).performClick();
		final Intent[] chooser = new Intent[1];
		// With an address, sending wraps an ACTION_SENDTO mailto intent in a chooser; each poll
		// drops any other started intent until the chooser comes.
		assertTrue(Host.waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null
				&& Intent.ACTION_CHOOSER.equals(chooser[0].getAction())));
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:wang@example.com", mail.getDataString());
		// the link opens the ticked day's sign-ins
		assertTrue(Host.openShareLink(mail.getStringExtra(Intent.EXTRA_TEXT)).contains("人民广场"));

		// 分享 opens the calendar with no address, and the link goes to the share sheet
		main.findViewById(R.id.more_send_signin).performClick();
		// Cancel on the history skips the address, which turns the same calendar send into a plain
		// ACTION_SEND.
		dialog(fm, "history email").getDialog().findViewById(R.id.cancel_btn).performClick();
		calendar = dialog(fm.findFragmentById(R.id.frame_content).getChildFragmentManager(), "calendar");
		todayCell(calendar).performClick();
		calendar.getDialog().findViewById(R.id.submit).performClick();
		assertTrue(Host.waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null));
		Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertTrue(Host.openShareLink(shared.getStringExtra(Intent.EXTRA_TEXT)).contains("人民广场"));

		// the next time the address is picked from the history
		main.findViewById(R.id.more_send_signin).performClick();
		history = dialog(fm, "history email");
		ListView addresses = (ListView) history.getDialog().findViewById(R.id.history_list);
		assertEquals(1, addresses.getCount());
		addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.emailAddr).performClick();
		// Picking from the history passes the address as the calendar's emailAddr argument; this
		// calendar is found in the activity's fragment manager, not the child one.
		assertEquals("wang@example.com", dialog(fm, "calendar").getArguments().getString("emailAddr"));

		// two quick taps on 发送: each reply mails the whole ticked day
		calendar = dialog(fm, "calendar");
		todayCell(calendar).performClick();
		View submit = calendar.getDialog().findViewById(R.id.submit);
		submit.performClick();
		submit.performClick();
		Thread.sleep(1000); // both replies are in before the first one closes the dialog
		List<Intent> mails = new ArrayList<>();
		// Drains every started intent, keeping each chooser's inner mail intent, and polls until
		// at least one is in; each must carry a link to the whole ticked day.
		assertTrue(Host.waitFor(() -> {
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
				mails.add(i.getParcelableExtra(Intent.EXTRA_INTENT));
			}
			return !mails.isEmpty();
		}));
		for (Intent sent : mails) {
			assertTrue(Host.openShareLink(sent.getStringExtra(Intent.EXTRA_TEXT)).contains("人民广场"));
		}

		// closed by a touch outside before the link comes back
		main.findViewById(R.id.more_send_signin).performClick();
		addresses = (ListView) dialog(fm, "history email").getDialog().findViewById(R.id.history_list);
		addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.emailAddr).performClick();
		calendar = dialog(fm, "calendar");
		todayCell(calendar).performClick();
		// Reflection reaches the private static running server and its backend object, whose
		// monitor is held below across the send, the cancel and an idle of the main looper.
		Field running = StubServer.class.getDeclaredField("running");
		Field backend = StubServer.class.getDeclaredField("backend");
		running.setAccessible(true);
		backend.setAccessible(true);
		synchronized (backend.get(running.get(null))) { // the server answers once the dialog is gone
			calendar.getDialog().findViewById(R.id.submit).performClick();
			calendar.getDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The cancel must have removed the fragment while the request was still held.
		assertFalse(calendar.isAdded());
		Thread.sleep(1000);
		// The condition is always true and the result unused; the test ends with no assertion on
		// the late reply.
		Host.waitFor(() -> true); // the reply comes to the closed dialog
	}

	@Test
	public void deletingAnAddressFromTheHistoryKeepsTheOthers() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		prefs.setString("history_email", "li@example.com,wangli@example.com");
		moreTab(main);
		main.findViewById(R.id.more_send_signin).performClick();
		DialogFragment history = dialog(main.getSupportFragmentManager(), "history email");
		ListView addresses = (ListView) history.getDialog().findViewById(R.id.history_list);
		assertEquals(2, addresses.getCount());
		// getView builds a fresh row for position 0, and its delete button acts on the adapter's
		// data and the stored history, as the checks below show.
		addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.emailDelete).performClick();
		assertEquals("wangli@example.com", prefs.getString("history_email", ""));
		assertEquals(1, addresses.getCount());
		assertEquals("wangli@example.com", addresses.getAdapter().getItem(0));
	}

	/**
	 * Finds today's cell in the calendar pager. It builds the month title as year, 年, unpadded
	 * month, 月 (for example 2025年3月 for March 2025), picks the attached page whose first child
	 * shows that title, and searches it for the day number. Returns null if no attached page shows
	 * the current month.
	 */
	private static ViewGroup todayCell(DialogFragment calendar) {
		Calendar today = Calendar.getInstance();
		String month = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月";
		ViewGroup pager = (ViewGroup) calendar.getDialog().findViewById(R.id.calendar);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			if (month.equals(((TextView) page.getChildAt(0)).getText().toString())) {
				return (ViewGroup) cell(page, String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first CheckableLayout whose first child's text equals day, such
	 * as 7 for the seventh; a view that is not a ViewGroup ends its branch, and null means no
	 * match.
	 */
	private static View cell(View view, String day) {
		if (view instanceof CheckableLayout && day.equals(((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = cell(((ViewGroup) view).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void reminderSwitchesAreStoredAndReadBack() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		// the server has the birthday reminder on, 5 days ahead
		Host.request("/workReport/v1/configuration_update", "id", setting().getString("id"), "birthdayRemind", "2",
				"birthdayRemindDay", "5");
		moreTab(main);
		final SettingItemView birthday = (SettingItemView) main.findViewById(R.id.more_birthday);
		// The days row appears only while the switch is on, so one child means the server's value
		// 2 was read.
		assertTrue(Host.waitFor(() -> birthday.getItemMoreLay().getChildCount() == 1));
		assertTrue(birthday.getItemBox().isChecked());
		TextView days = (TextView) birthday.getItemMoreLay().findViewById(R.id.cItemMore);
		assertEquals("提前5天通知", days.getText().toString());

		birthday.getItemMoreLay().getChildAt(0).performClick();
		DialogFragment remind = dialog(main.getSupportFragmentManager().findFragmentById(R.id.frame_content)
				.getChildFragmentManager(), "time sec");
		ListView list = (ListView) remind.getDialog().findViewById(R.id.gesture_age_list);
		list.performItemClick(null, 4, 4); // 提前7天通知
		// Toast counts add up over the test, so 1, 2 and 3 mark the reply to each setting change
		// in turn.
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 1));
		assertEquals("设置生效", ShadowToast.getTextOfLatestToast());
		assertEquals("提前7天通知", days.getText().toString());
		assertEquals(7, setting().getIntValue("birthdayRemindDay"));

		// off, then on again: each change reaches the server
		birthday.getItemBox().performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertEquals(0, birthday.getItemMoreLay().getChildCount());
		// Off is sent as 1 and on as 2, the values the assertions read from the server.
		assertEquals(1, setting().getIntValue("birthdayRemind"));
		birthday.getItemBox().performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 3));
		assertEquals(2, setting().getIntValue("birthdayRemind"));

		// the after-call switches (on by default) are kept on the phone
		((SettingItemView) main.findViewById(R.id.more_customer)).getItemBox().performClick();
		// Kept only in preferences, with true as the default when unset.
		assertFalse(prefs.getBoolean("add_customer_after_call", true));

		// read back when the tab opens again
		main.findViewById(R.id.v_self).performClick();
		moreTab(main);
		final SettingItemView again = (SettingItemView) main.findViewById(R.id.more_birthday);
		assertTrue(Host.waitFor(() -> again.getItemMoreLay().getChildCount() == 1));
		assertEquals("提前7天通知", ((TextView) again.findViewById(R.id.cItemMore)).getText().toString());
		assertFalse(((SettingItemView) main.findViewById(R.id.more_customer)).getItemBox().isChecked());
		assertTrue(((SettingItemView) main.findViewById(R.id.more_call)).getItemBox().isChecked());
	}

	/**
	 * The reminder configuration object from the server's data field.
	 */
	private static JSONObject setting() throws Exception {
		return Host.request("/workReport/v1/configuration").getJsonObj().getJSONObject("data");
	}

	@Test
	public void cityChosenFromTheTabShowsOnItsRow() throws Exception {
		Host.signIn("13800000001", "123456", "default");
		// A fresh home screen is built so its lifecycle can be driven below.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = moreTab(home.get());
		main.findViewById(R.id.more_setting_city).performClick();
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) city.findViewById(R.id.mainlist);
		assertTrue(Host.waitFor(() -> list.getChildCount() > 1));
		// The second attached row, 杭州 in the picker's letter order, is chosen, and the choice
		// closes the picker.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(city.isFinishing());
		// The stop and restart cycle brings the home screen back, and its city row must then show
		// the choice.
		home.pause().stop().restart().start().resume();
		assertEquals("杭州", ((TextView) main.findViewById(R.id.more_setting_city).findViewById(R.id.cItemPrompt))
				.getText().toString());
	}
}
