/*
 * Robolectric tests of customer reminders. Reminders are stored through AlarmUtils under the
 * customer id, read back with Alarms.getAlarm, scheduled in the shadow AlarmManager and shown by
 * AlarmAlertFullScreen. The helpers build reminders at times relative to now, formatted to the
 * minute, and build alert intents that carry the reminder as it is stored at that moment. The
 * tests check which reminder is due next, the alert's text and buttons, the broadcasts that close
 * the alert, and what cancelling, expiry, a restart and a shared minute do. The stub server is
 * reseeded after each test.
 */
package com.calrenor.wuling.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.AlarmBean;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomerDetailActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminder alarms: kept by customer id, set in the AlarmManager, ringing with the full-screen alert. */
@RunWith(AppRunner.class)
public class AlarmTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600 * 1000;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Seconds are dropped, so expected trigger times are parsed back from this same text rather
	 * than taken from the raw millisecond value.
	 */
	private final SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@After
	public void seedAgain() {
		StubServer.reset();
	}

	/**
	 * Peeks without removing the alarm, unlike getNextScheduledAlarm in the restart step further
	 * down.
	 */
	private ScheduledAlarm next() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private static String text(AlarmAlertFullScreen alert) {
		return ((TextView) alert.findViewById(R.id.clock_messgae)).getText().toString();
	}

	private AlarmBean reminder(int id, String name, long time, String remark) {
		AlarmBean bean = new AlarmBean();
		bean.setId(id);
		bean.setName(name);
		// For example, id 21 gives 139000021, the number the alert texts below expect.
		bean.setPhone("1390000" + id);
		bean.setTime(minutes.format(new Date(time)));
		bean.setRemark(remark);
		AlarmUtils.saveOrUpdateAlarm(app, bean);
		return bean;
	}

	private Intent alertOf(int id) {
		// The extra holds the reminder as stored now. Taking the intent before a deletion fixes
		// what the alert will show.
		return new Intent(app, AlarmAlertFullScreen.class).putExtra(Alarms.ALARM_INTENT_EXTRA, Alarms.getAlarm(app, id));
	}

	@Test
	public void serverReminderRingsAtItsTimeAndOpensTheCustomer() throws Exception {
		StubServer.reset();
		Host.signIn("13800000001", "123456", "default");
		final String id = Host.request("/cust/v1/save", "custName", "钟客", "custPhone", "13922220001")
				.getJsonObj().getJSONObject("data").getString("id");
		String time = minutes.format(new Date(System.currentTimeMillis() + 26 * HOUR));
		// Sets the customer's reminder on the stub server to a minute 26 hours ahead.
		Host.request("/cust/v1/edit_remind", "id", id, "beforeRemindType", "0", "remindType", "2", "remindTime", time, "remindRemark", "2");
		// as after a sign-out (cleanUserInfo): the home screen takes the reminders again
		SharedPreferenceUtil.getInstance(app).setBoolean("is_sync_alerts", false);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Polls until the reminder is stored locally under the customer's numeric id.
		assertTrue(Host.waitFor(() -> Alarms.getAlarm(app, Integer.parseInt(id)) != null));

		ScheduledAlarm alarm = next();
		assertEquals(minutes.parse(time).getTime(), alarm.triggerAtTime);
		// Fires the scheduled PendingIntent. Idling the main looper then delivers what it started.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlertFullScreen.class.getName(), shown.getComponent().getClassName());
		assertEquals(AlarmAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// it rang once: the reminder is off and nothing else is due
		assertFalse(Alarms.getAlarm(app, Integer.parseInt(id)).enabled);
		assertNull(next());

		AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, shown).setup().get();
		// time.substring(11) is the HH:mm part of the "yyyy-MM-dd HH:mm" text.
		assertEquals("您计划于" + time.substring(11) + "和客户13922220001钟客约见面，提前准备一下，祝您成功!", text(alert));
		// Looking at the customer opens its detail screen, closes the alert and stops the sound
		// service.
		alert.findViewById(R.id.clock_look).performClick();
		Intent look = shadowOf(alert).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(id, look.getStringExtra("customerId"));
		assertTrue(alert.isFinishing());
		assertEquals(WulingApplication.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
	}

	@Test
	public void alertFollowsASecondAlarmAndTheBroadcasts() {
		long now = System.currentTimeMillis();
		// Two reminders an hour apart, so both are stored and can be shown.
		reminder(21, "甲", now + HOUR, "打电话");
		reminder(22, "乙", now + 2 * HOUR, "约见面");
		ActivityController<AlarmAlertFullScreen> screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, alertOf(21)).setup();
		assertTrue(text(screen.get()), text(screen.get()).contains("客户139000021甲打电话"));

		// a second alarm while the first shows: its customer is shown and looked at
		screen.newIntent(alertOf(22));
		assertTrue(text(screen.get()), text(screen.get()).contains("客户139000022乙约见面"));
		screen.get().findViewById(R.id.clock_look).performClick();
		assertEquals("22", shadowOf(screen.get()).getNextStartedActivity().getStringExtra("customerId"));
		assertEquals(WulingApplication.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());

		// the sound's own end ("alarm_killed") closes only the screen of that alarm, and stops nothing
		screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, alertOf(21)).setup();
		app.sendBroadcast(new Intent("alarm_killed").putExtra(Alarms.ALARM_INTENT_EXTRA, Alarms.getAlarm(app, 22)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.get().isFinishing());
		app.sendBroadcast(new Intent(WulingApplication.ALARM_SNOOZE_ACTION).putExtra(Alarms.ALARM_INTENT_EXTRA, Alarms.getAlarm(app, 21)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());
		assertNull(shadowOf(app).getNextStoppedService());

		// dismiss closes it and stops the sound
		screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, alertOf(22)).setup();
		app.sendBroadcast(new Intent(WulingApplication.ALARM_DISMISS_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());
		assertEquals(WulingApplication.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
	}

	@Test
	public void alertOfADeletedReminderShowsTheReminderItWasGiven() {
		reminder(51, "丙", System.currentTimeMillis() + HOUR, "打电话");
		Intent ringing = alertOf(51);
		// The alert still shows the reminder carried in its intent, though the store is empty by
		// then.
		AlarmUtils.deleteAllAlarm(app); // the reminders go before the alert screen opens
		AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, ringing).setup().get();
		assertTrue(text(alert), text(alert).contains("客户139000051丙打电话"));
		alert.findViewById(R.id.clock_close).performClick();
		assertTrue(alert.isFinishing());
		assertEquals(WulingApplication.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
	}

	@Test
	public void cancelledAndExpiredRemindersRingNoMore() throws Exception {
		long now = System.currentTimeMillis();
		reminder(31, "过", now - HOUR, "打电话");
		AlarmBean soon = reminder(32, "近", now + HOUR, "打电话");
		AlarmBean later = reminder(33, "远", now + 2 * HOUR, "约见面");
		// The past reminder does not come first; the next alarm due is the one an hour ahead.
		assertEquals(minutes.parse(soon.getTime()).getTime(), next().triggerAtTime);

		// a cancelled reminder is turned off, keeping its text, and the next one is due
		AlarmBean cancel = new AlarmBean();
		cancel.setId(32);
		cancel.setEnabled(false);
		AlarmUtils.saveOrUpdateAlarm(app, cancel);
		assertFalse(Alarms.getAlarm(app, 32).enabled);
		assertTrue(Alarms.getAlarm(app, 32).label.contains("近"));
		assertEquals(minutes.parse(later.getTime()).getTime(), next().triggerAtTime);

		// after a restart the past reminder is off and the coming one is set again
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNull(next());
		// The boot broadcast turns off the past reminder and schedules the coming one again.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Alarms.getAlarm(app, 31).enabled);
		assertEquals(minutes.parse(later.getTime()).getTime(), next().triggerAtTime);
	}

	@Test
	public void remindersForTheSameMinuteBothRing() throws Exception {
		// Past 40 seconds into a minute, this sleeps until the next minute starts. For example, at
		// 45 s it sleeps 15 s.
		if (System.currentTimeMillis() % 60000 > 40000) {
			Thread.sleep(60000 - System.currentTimeMillis() % 60000); // the rest of the test within one minute
		}
		// Start of the current minute, so both reminders share one trigger time.
		long minute = System.currentTimeMillis() / 60000 * 60000;
		reminder(41, "甲", minute, "打电话");
		reminder(42, "乙", minute, "约见面");
		// Which of the two is scheduled first is not assumed; the id is read from the scheduled
		// intent.
		int first = shadowOf(next().operation).getSavedIntent().getIntExtra(Alarms.ALARM_ID, -1);
		// Delivering the first alarm straight to the receiver must leave the other reminder of the
		// same minute as the next one due.
		new AlarmReceiver().onReceive(app, new Intent().putExtra(Alarms.ALARM_ID, first));
		assertEquals(first == 41 ? 42 : 41, shadowOf(next().operation).getSavedIntent().getIntExtra(Alarms.ALARM_ID, -1));
	}
}
