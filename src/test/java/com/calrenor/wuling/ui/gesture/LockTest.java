/*
 * Robolectric tests of the gesture lock: pattern setup at first login, changing or switching it
 * off from settings, locking after the screen goes off or after a chosen delay in the background,
 * and the pattern check before a customer export. The lock switch and the pattern live in
 * SharedPreferenceUtil under gesture_key and gesture_pattern_key, and WulingApplication.isLocked
 * reports whether the app is locked. Time moves only through the main looper's idleFor, so second
 * and minute delays run at once. draw turns a digit string into one finger stroke over a 3 × 3
 * grid of dots.
 */
package com.calrenor.wuling.ui.gesture;

import static com.calrenor.wuling.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.dialog.TimeSelectorDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomerExportActivity;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.ui.setting.SettingActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.SettingItemView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Gesture setup, the app lock, its delay and the gesture check before an export. */
@RunWith(AppRunner.class)
public class LockTest {
	/**
	 * The adviser account that every test signs in with.
	 */
	private static final String PHONE = "13800000012";
	private Application app;
	private SharedPreferenceUtil prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = SharedPreferenceUtil.getInstance(app);
		HttpUtil.setAutoToken("");
	}

	@AfterClass
	public static void dropServerState() {
		// Runs once after all tests, leaving a reset server for later classes.
		StubServer.reset();
	}

	/** Draws the dots (digits 1-9, row by row) on the view with one finger. */
	static void draw(View view, String digits) {
		// The view is split into three equal columns and three equal rows, one cell per dot.
		float w = view.getWidth() / 3f;
		float h = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0;
		float y = 0;
		for (int i = 0; i < digits.length(); i++) {
			// Digits 1 to 9 become 0 to 8 and are laid out row by row: for a 300 × 300 view, '5'
			// gives d = 4, column 4 % 3 = 1, row 4 / 3 = 1, so the touch lands on the centre (150,
			// 150).
			int d = digits.charAt(i) - '1';
			x = (d % 3) * w + w / 2;
			y = (d / 3) * h + h / 2;
			// The first dot is a press, every later dot a move, and all events share the time t.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifts the finger on the last dot, which ends the pattern.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void idle(Duration d) {
		// Runs every main-looper task due within d and advances the looper clock by d.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private boolean locked() {
		return ((WulingApplication) app).isLocked();
	}

	private <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// Builds and sets up an activity of the given type from the intent Host.next returns for
		// the from activity.
		return Robolectric.buildActivity(type, Host.next(from, type)).setup().get();
	}

	private MainActivity signInWithGesture() throws Exception {
		MainActivity main = Host.signIn(PHONE, "123456", "default"); // saves the pattern 1235
		// Turns the lock on, so the later lock rules apply.
		prefs.setBoolean("gesture_key", true);
		return main;
	}

	@Test
	public void firstLoginAsksForAPatternDrawnTwice() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		// A one-element array, so the lambda can hand the started intent back to the test.
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));

		LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class, next[0]).setup().get();
		View pattern = setup.findViewById(R.id.lock_pattern);
		// Three dots are too few; the toast asks for at least four.
		draw(pattern, "123");
		assertEquals("至少连接4个点，请重试", ShadowToast.getTextOfLatestToast());
		draw(pattern, "1235");
		assertEquals("再次绘制图案进行确认", text(setup, R.id.lock_setup_prompt));
		// A second drawing that differs from the first resets setup to its first prompt, so 1478
		// must then be drawn twice.
		draw(pattern, "1236");
		assertEquals("与之前记录不匹配，请重绘", ShadowToast.getTextOfLatestToast());
		assertEquals("绘制解锁图案，请至少连接4个点", text(setup, R.id.lock_setup_prompt));
		draw(pattern, "1478");
		draw(pattern, "1478");
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		// Two matching drawings finish setup with RESULT_OK and store the digits as the pattern.
		assertEquals("1478", prefs.getString("gesture_pattern_key", ""));
		assertTrue(prefs.getBoolean("gesture_key", false));

		// login goes on (city choice or home) and keeps the lock on
		shadowOf(login).receiveResult(next[0], Activity.RESULT_OK, null);
		// Given the setup's result, login starts its next screen and leaves gesture_key on.
		assertNotNull(shadowOf(login).getNextStartedActivity());
		assertTrue(prefs.getBoolean("gesture_key", false));
	}

	@Test
	public void settingsChangeThePatternAndTurnTheLockOff() throws Exception {
		signInWithGesture();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_gesture_change).getVisibility());

		settings.findViewById(R.id.setting_gesture_change).performClick();
		LockSetupActivity change = open(settings, LockSetupActivity.class);
		// The change action is 2; it first asks for the saved pattern 1235 and rejects anything
		// else.
		assertEquals(2, change.getIntent().getIntExtra("lock_action_key", -1));
		assertEquals("确认已保存的图案", text(change, R.id.lock_setup_prompt));
		View pattern = change.findViewById(R.id.lock_pattern);
		draw(pattern, "1478");
		assertEquals("手势密码错误，请重绘", ShadowToast.getTextOfLatestToast());
		draw(pattern, "1235");
		assertEquals("绘制解锁图案，请至少连接4个点", text(change, R.id.lock_setup_prompt));
		draw(pattern, "2589");
		draw(pattern, "2589");
		assertTrue(change.isFinishing());
		assertEquals("2589", prefs.getString("gesture_pattern_key", ""));

		((SettingItemView) settings.findViewById(R.id.setting_gesture)).getItemBox().performClick();
		LockSetupActivity off = open(settings, LockSetupActivity.class);
		// Turning the lock off is action 1 and needs the current pattern: 1235 is the old one and
		// keeps the screen open, 2589 finishes it.
		assertEquals(1, off.getIntent().getIntExtra("lock_action_key", -1));
		pattern = off.findViewById(R.id.lock_pattern);
		draw(pattern, "1235");
		assertFalse(off.isFinishing());
		draw(pattern, "2589");
		assertTrue(off.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
		assertFalse(prefs.getBoolean("gesture_key", true));
		// Switching off also clears the stored pattern to an empty string.
		assertEquals("", prefs.getString("gesture_pattern_key", ""));

		// Pausing and resuming refreshes the switch and hides the change entry, which is gone
		// while the lock is off.
		controller.pause().resume();
		assertFalse(((SettingItemView) settings.findViewById(R.id.setting_gesture)).getItemBox().isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_gesture_change).getVisibility());
		// switched on again: a new pattern is set up
		((SettingItemView) settings.findViewById(R.id.setting_gesture)).getItemBox().performClick();
		// Switching on again opens setup with action 0, a new pattern.
		assertEquals(0, open(settings, LockSetupActivity.class).getIntent().getIntExtra("lock_action_key", -1));
	}

	@Test
	public void screenOffLocksTheNextScreenUntilThePatternIsDrawn() throws Exception {
		MainActivity main = signInWithGesture();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Three seconds after the screen turns off the app is locked.
		idle(Duration.ofSeconds(3));
		assertTrue(locked());

		SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The next screen shown while the app is locked starts LockActivity.
		LockActivity lock = open(next, LockActivity.class);
		// Three wrong patterns each give the error toast and leave the lock screen open.
		for (int i = 0; i < 3; i++) {
			draw(lock.findViewById(R.id.lock_pattern), "2589");
			assertEquals("手势密码错误，请重绘", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(lock.isFinishing());
		draw(lock.findViewById(R.id.lock_pattern), "1235");
		assertTrue(lock.isFinishing());
		// The right pattern finishes with RESULT_OK and unlocks the app.
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		assertFalse(locked());

		// forgotten pattern: another login, with the session and the lock dropped
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(Duration.ofSeconds(3));
		lock = open(Robolectric.buildActivity(SettingActivity.class).setup().get(), LockActivity.class);
		// The other-login button opens login, finishes the main screen, clears the token and turns
		// gesture_key off.
		lock.findViewById(R.id.lock_other_login).performClick();
		open(lock, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(locked());
		assertEquals("", prefs.getString("token", ""));
		assertFalse(prefs.getBoolean("gesture_key", false));
	}

	@Test
	public void lockRules() throws Exception {
		signInWithGesture();
		// the screen back on within 3 s keeps the app open
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen comes back on after 2 s, inside the 3 s window, so even 10 s later the app is
		// not locked.
		idle(Duration.ofSeconds(2));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(Duration.ofSeconds(10));
		assertFalse(locked());
		// a screen stopped while the app stays in front starts no delay
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		controller.pause().stop();
		// Six minutes pass with no lock, because a stopped screen starts no delay while the app
		// stays in front.
		idle(Duration.ofMinutes(6));
		assertFalse(locked());
		// the start of the application locks at once when the lock is on
		((WulingApplication) app).onCreate();
		idle(Duration.ofMillis(100));
		assertTrue(locked());
		// with the lock off nothing locks
		((WulingApplication) app).setLocked(false);
		// The lock flag is cleared and gesture_key turned off, so a screen-off and 5 s lock
		// nothing.
		prefs.setBoolean("gesture_key", false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(Duration.ofSeconds(5));
		assertFalse(locked());
	}

	@Test
	public void theDelayChosenInSettingsLocksAfterThatTimeInTheBackground() throws Exception {
		signInWithGesture();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		settings.findViewById(R.id.setting_lock_time).performClick();
		idle(Duration.ofMillis(100));
		TimeSelectorDialog dialog = (TimeSelectorDialog) settings.getSupportFragmentManager().findFragmentByTag("lock time");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.gesture_age_list);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Host.texts(list.getAdapter().getView(i, null, list), labels);
		}
		// The delay choices in their list order; the stored setting is the index, not a time.
		assertEquals("[立刻, 1分钟之后, 3分钟之后, 5分钟之后]", labels.toString());
		// Index 2 is 3分钟之后: the value 2 is stored, the dialog closes and the settings entry shows
		// that label.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		idle(Duration.ofMillis(100));
		assertEquals(2, prefs.getInt("gesture_age_key", -1));
		assertFalse(dialog.isAdded());
		List<String> shown = new ArrayList<String>();
		Host.texts(settings.findViewById(R.id.setting_lock_time), shown);
		assertTrue(shown.toString(), shown.contains("3分钟之后"));

		// the user leaves for another app
		android.app.ActivityManager.RunningTaskInfo other = new android.app.ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With the launcher as the top task the app counts as being in the background once its
		// screen stops.
		shadowOf(am).setTasks(Collections.singletonList(other));
		controller.pause().stop();
		// Three minutes are 180 s: after 179 s the app is still open, and one more second locks
		// it.
		idle(Duration.ofSeconds(179));
		assertFalse(locked());
		idle(Duration.ofSeconds(1));
		assertTrue(locked());

		shadowOf(am).setTasks(Collections.<android.app.ActivityManager.RunningTaskInfo>emptyList());
		// With the task list emptied the app is back in front, and resuming must start
		// LockActivity.
		controller.restart().resume();
		open(settings, LockActivity.class);
	}

	@Test
	public void exportPassesTheGestureCheckWithTheSelectedCustomers() throws Exception {
		signInWithGesture();
		// One saved customer, so selecting all passes a list of exactly one.
		assertEquals(200, Host.request("/cust/v1/save", "custName", "锁屏测试", "custPhone", "13911112222").getStatus());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Fragment customers = main.getSupportFragmentManager().findFragmentByTag("customers_fragment_tag");
		final List<String> texts = new ArrayList<String>();
		// Polls until the customer list fragment shows the saved name, which means the list has
		// loaded.
		assertTrue(Host.waitFor(() -> {
			texts.clear();
			Host.texts(customers.getView(), texts);
			return texts.contains("锁屏测试");
		}));
		// Menu item 2 opens a popup, whose export entry puts the list into selection mode.
		customers.onOptionsItemSelected(new RoboMenuItem(2));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.l_export_customer).performClick();
		customers.getView().findViewById(R.id.v_select_all).performClick();
		customers.getView().findViewById(R.id.btn_select_ok).performClick();
		// Confirming the selection opens CheckLockActivity rather than the export itself.
		Intent checking = Host.next(main, CheckLockActivity.class);
		CheckLockActivity check = Robolectric.buildActivity(CheckLockActivity.class, checking).setup().get();

		// A wrong pattern gives the error toast and leaves the check open; the saved 1235 passes
		// it.
		draw(check.findViewById(R.id.lock_pattern), "2589");
		assertEquals("手势密码错误，请重绘", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
		draw(check.findViewById(R.id.lock_pattern), "1235");
		assertTrue(check.isFinishing());
		CustomerExportActivity export = open(check, CustomerExportActivity.class);
		@SuppressWarnings("unchecked")
		ArrayList<SelectCustomerBean> passed = (ArrayList<SelectCustomerBean>) export.getIntent().getSerializableExtra("customers");
		assertEquals(1, passed.size());
		assertEquals("锁屏测试", passed.get(0).name);
		assertTrue(passed.get(0).checked);

		// the pattern forgotten: back from the other login without signing in, nothing opens
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// A new check is built from the same intent after the started activities have been
		// drained.
		check = Robolectric.buildActivity(CheckLockActivity.class, checking).setup().get();
		check.findViewById(R.id.lock_other_login).performClick();
		// Login returns RESULT_CANCELED, so no export starts and the check just finishes.
		shadowOf(check).receiveResult(Host.next(check, LoginActivity.class), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(check).getNextStartedActivity());
		assertTrue(check.isFinishing());

		// signed in there, the export opens with the same customers
		check = Robolectric.buildActivity(CheckLockActivity.class, checking).setup().get();
		// This time the user signs in through the login that the other-login button opens.
		check.findViewById(R.id.lock_other_login).performClick();
		Intent toLogin = Host.next(check, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// gesture setup and city choice answered as done
		for (Intent step = Host.next(login, LockSetupActivity.class); step != null; step = shadowOf(login).getNextStartedActivity()) {
			// Each screen login starts, from gesture setup onward, is answered with RESULT_OK
			// until login starts no more.
			shadowOf(login).receiveResult(step, Activity.RESULT_OK, null);
		}
		assertTrue(login.isFinishing());
		// The check gets login's own result code and then opens the export with the same customers
		// as before.
		shadowOf(check).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		export = open(check, CustomerExportActivity.class);
		assertEquals("锁屏测试", ((SelectCustomerBean) ((List<?>) export.getIntent().getSerializableExtra("customers")).get(0)).name);
	}
}
