/*
 * Drives the work-report screen opened from the profile tab's menu. It is a pager with day and
 * week report lists and a settings page whose rows open hour, minute and weekday wheel pickers.
 * Each test signs in fresh against a reset StubServer. Helpers find a pager page by its exact
 * class, fetch a picker dialog by tag from the page's child fragment manager, and read a settings
 * row's prompt text. The tests cover listing and editing a report through the detail screen,
 * saving report times and reading them back, a picker used before the settings load, and a failed
 * save that puts the old time back.
 */
package com.calrenor.wuling.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.ReportBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.widget.dialog.BaseBottomDailogFragment;
import com.calrenor.wuling.widget.timepicker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Work reports from the "me" tab: daily and weekly lists, editing a report, report times. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkReportTest {
	/**
	 * The L makes the product long, so multiples such as 9 * DAY (777,600,000) are computed in
	 * long arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private MainActivity main;

	@Before
	public void signIn() throws Exception {
		StubServer.reset();
		main = Host.signIn("13800000001", "123456", "default");
	}

	@After
	public void clean() {
		StubServer.reset();
	}

	/** The report screen as the profile's menu opens it. */
	private WorkReportActivity openReports() throws Exception {
		// Opens the profile tab and waits for its fragment to be in place, so the menu click below
		// goes to the profile's menu.
		main.findViewById(R.id.v_self).performClick();
		assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MyProfileFragment));
		// Clicks the menu item with id 2 and builds the report activity from the intent it
		// started.
		shadowOf(main).clickMenuItem(2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(WorkReportActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T page(WorkReportActivity reports, Class<T> type) {
		for (Fragment f : reports.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getClass() == type) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static ListView list(WeekReportFragment page) {
		// The day page is passed here too, so its type is WeekReportFragment or a subclass of it.
		return page.mPullToRefreshListView.getRefreshableView();
	}

	private static BaseBottomDailogFragment picker(Fragment page, String tag) throws Exception {
		// Pickers are looked up in the page's child fragment manager, under the tag they were
		// shown with.
		return (BaseBottomDailogFragment) Host.dialog(page.getChildFragmentManager(), tag);
	}

	private static WheelView wheel(BaseBottomDailogFragment picker, int id) {
		return (WheelView) picker.getDialog().findViewById(id);
	}

	private static String prompt(Fragment page, int row) {
		// row is the id of a settings row; the prompt is the cItemPrompt text inside it.
		return ((TextView) page.getView().findViewById(row).findViewById(R.id.cItemPrompt)).getText().toString();
	}

	@Test
	public void dailyAndWeeklyReportsAreListedOpenedAndEdited() throws Exception {
		// Moving the stub server's clock nine days ahead before opening gives the day list enough
		// reports for the count the wait below expects.
		StubServer.advanceClock(9 * DAY);
		WorkReportActivity reports = openReports();
		ListView days = list(page(reports, DayReportFragment.class));
		ListView weeks = list(page(reports, WeekReportFragment.class));
		// the pull-to-refresh header is row 0
		assertTrue(Host.waitFor(() -> days.getAdapter().getCount() > 8 && weeks.getAdapter().getCount() > 1));
		// Skips row 0, the header, and the last adapter item, and checks that every row between
		// them is a day report (type 1); the week list's first row is type 2.
		for (int i = 1; i < days.getAdapter().getCount() - 1; i++) {
			assertEquals(1, ((ReportBean) days.getAdapter().getItem(i)).getReportType());
		}
		assertEquals(2, ((ReportBean) weeks.getAdapter().getItem(1)).getReportType());

		// a report opened, edited and handed back into the list
		ReportBean first = (ReportBean) days.getAdapter().getItem(1);
		days.performItemClick(null, 1, 1);
		Intent open = shadowOf(reports).getNextStartedActivity();
		// The report is sent serialized under reportBean, so it arrives as a copy; it is compared
		// by id, not by identity.
		assertEquals(first.getId(), ((ReportBean) open.getSerializableExtra("reportBean")).getId());
		ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, open).setup().get();
		assertEquals(first.getTodayContent(), ((EditText) detail.findViewById(R.id.today_content)).getText().toString());
		((EditText) detail.findViewById(R.id.today_content)).setText("带看三组客户");
		detail.findViewById(R.id.report_save).performClick();
		assertTrue(Host.waitFor(() -> detail.isFinishing()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The detail's result is fed back into the report screen, which updates the listed bean in
		// place.
		shadowOf(reports).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("带看三组客户", ((ReportBean) days.getAdapter().getItem(1)).getTodayContent());
	}

	@Test
	public void reportTimesAreSavedAndAReopenedPickerShowsThem() throws Exception {
		WorkReportActivity reports = openReports();
		((ViewPager) reports.findViewById(R.id.pager_c)).setCurrentItem(2);
		ReportSettingFragment settings = page(reports, ReportSettingFragment.class);
		assertTrue(Host.waitFor(() -> prompt(settings, R.id.report_day_rule).equals("18:00")));
		// The week prompt loaded from the server separates day and time with a tab, but after a
		// local save it uses two spaces, as the checks below show.
		assertEquals("周五\t18:00", prompt(settings, R.id.report_week_date_rule));

		settings.getView().findViewById(R.id.report_day_rule).performClick();
		BaseBottomDailogFragment day = picker(settings, "dpd");
		assertEquals("18点", wheel(day, R.id.hourwheel).getCurrentItemValue());
		// The wheel index equals the hour, so 20 gives 20点; minute index 30 gives 30分, and the
		// hour is zero-padded, as 9 gives 09点.
		wheel(day, R.id.hourwheel).setCurrentItem(20);
		wheel(day, R.id.minutewheel).setCurrentItem(30);
		day.getDialog().findViewById(R.id.commit_btn).performClick();
		assertTrue(Host.waitFor(() -> "修改日报生成时间生效".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("20:30", prompt(settings, R.id.report_day_rule));
		settings.getView().findViewById(R.id.report_day_rule).performClick();
		// Each click shows a new picker, so it is looked up again and must open on the saved
		// values.
		day = picker(settings, "dpd");
		assertEquals("20点", wheel(day, R.id.hourwheel).getCurrentItemValue());
		assertEquals("30分", wheel(day, R.id.minutewheel).getCurrentItemValue());
		// Dismissed so the day picker is gone before the week picker opens.
		day.dismiss();

		settings.getView().findViewById(R.id.report_week_date_rule).performClick();
		BaseBottomDailogFragment week = picker(settings, "wpd");
		assertEquals("周五", wheel(week, R.id.weekwheel).getCurrentItemValue());
		wheel(week, R.id.weekwheel).setCurrentItem(1);
		wheel(week, R.id.hourwheel).setCurrentItem(9);
		wheel(week, R.id.minutewheel).setCurrentItem(0);
		week.getDialog().findViewById(R.id.commit_btn).performClick();
		assertTrue(Host.waitFor(() -> "修改周报生成时间生效".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("周一  09:00", prompt(settings, R.id.report_week_date_rule));
		settings.getView().findViewById(R.id.report_week_date_rule).performClick();
		week = picker(settings, "wpd");
		assertEquals("周一", wheel(week, R.id.weekwheel).getCurrentItemValue());
		assertEquals("09点", wheel(week, R.id.hourwheel).getCurrentItemValue());
		week.dismiss();

		// the server keeps them: the screen opened again reads them back
		WorkReportActivity again = openReports();
		ReportSettingFragment reread = page(again, ReportSettingFragment.class);
		assertTrue(Host.waitFor(() -> prompt(reread, R.id.report_day_rule).equals("20:30")));
		assertEquals("周一\t09:00", prompt(reread, R.id.report_week_date_rule));
	}

	@Test
	public void pickingBeforeTheSettingsLoadDoesNotCrash() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The profile tab opens while still online; only the report screen below is opened
		// offline, so its settings never load.
		main.findViewById(R.id.v_self).performClick();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		WorkReportActivity reports = openReports();
		ReportSettingFragment settings = page(reports, ReportSettingFragment.class);
		// The network is back before the pickers commit, so their saves can reach the server.
		shadowOf(connectivity).setActiveNetworkInfo(online);

		settings.getView().findViewById(R.id.report_day_rule).performClick();
		BaseBottomDailogFragment day = picker(settings, "dpd");
		wheel(day, R.id.hourwheel).setCurrentItem(7);
		wheel(day, R.id.minutewheel).setCurrentItem(15);
		day.getDialog().findViewById(R.id.commit_btn).performClick();
		settings.getView().findViewById(R.id.report_week_date_rule).performClick();
		BaseBottomDailogFragment week = picker(settings, "wpd");
		// The week picker commits with untouched wheels, which it must survive with no loaded
		// settings.
		week.getDialog().findViewById(R.id.commit_btn).performClick();
		// The day save still applies and shows zero-padded, 7 and 15 as 07:15.
		assertEquals("07:15", prompt(settings, R.id.report_day_rule));
	}

	@Test
	public void aDayTimeThatFailsToSaveIsToldAndTakenBack() throws Exception {
		WorkReportActivity reports = openReports();
		((ViewPager) reports.findViewById(R.id.pager_c)).setCurrentItem(2);
		ReportSettingFragment settings = page(reports, ReportSettingFragment.class);
		assertTrue(Host.waitFor(() -> prompt(settings, R.id.report_day_rule).equals("18:00")));
		String server = HttpConfig.SERVERURL;
		// SERVERURL is a static shared by every test, so the finally block restores it.
		HttpConfig.SERVERURL = server + "/upload"; // answers a plain "not found" page, not the API
		try {
			settings.getView().findViewById(R.id.report_day_rule).performClick();
			BaseBottomDailogFragment day = picker(settings, "dpd");
			wheel(day, R.id.hourwheel).setCurrentItem(20);
			day.getDialog().findViewById(R.id.commit_btn).performClick();
			assertTrue(Host.waitFor(() -> "请求出现问题，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			HttpConfig.SERVERURL = server;
		}
		// The failed save leaves the prompt at the old time rather than the 20 picked.
		assertEquals("18:00", prompt(settings, R.id.report_day_rule));
	}
}
