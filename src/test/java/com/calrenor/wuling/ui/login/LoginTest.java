/*
 * Exercises the sign-in screens end to end against StubServer: login by password or SMS code, the
 * operator (tenant) choice, the voice-code offer after repeated requests, registration, password
 * reset and setting, and the session ending after a 401. Screens are opened through open, which
 * records each controller so that tearDown can pause, stop and destroy it and then reset the
 * server. setUp resets the server and clears the HTTP token, so each test starts signed out with
 * the seed accounts. Codes are read back with StubServer.lastCode, and moves between screens are
 * followed through Host.next or a shadow's queue of started activities.
 */
package com.calrenor.wuling.ui.login;

import static com.calrenor.wuling.host.Host.next;
import static com.calrenor.wuling.host.Host.text;
import static com.calrenor.wuling.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.gesture.LockSetupActivity;
import com.calrenor.wuling.ui.more.SelectCityActivity;
import com.calrenor.wuling.ui.setting.SettingActivity;
import com.calrenor.wuling.ui.user.ForgetPasswordActivity;
import com.calrenor.wuling.ui.user.SetNicknamePasswordActivity;
import com.calrenor.wuling.ui.user.SetPasswordActivity;
import com.calrenor.wuling.ui.user.getCodeActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Sign-in: login by password or code, the operator, registration, passwords, the session. */
@RunWith(AppRunner.class)
public class LoginTest {
	/**
	 * A seed account that has a login under two operators: "default" with password 123456 and
	 * "east" with 654321.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * The application's preferences, read directly to check what sign-in stores and written to set
	 * up saved state.
	 */
	private final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * Every controller opened in the current test, kept so that tearDown can close it; the list
	 * starts empty for each test because JUnit creates a new instance per test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		StubServer.reset(); // the seed accounts as given
		HttpUtil.setAutoToken("");
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			// The calls move down the lifecycle in order, so each screen runs its pause, stop and
			// destroy steps.
			c.pause().stop().destroy(); // stops code countdowns
		}
		StubServer.reset(); // passwords and accounts made here go
	}

	/**
	 * setup takes the activity through create, start and resume with the given intent, which may
	 * be null for a plain launch.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	private LoginActivity openLogin() {
		LoginActivity login = open(LoginActivity.class, null);
		EditText phone = (EditText) login.findViewById(R.id.login_phone);
		// The phone field gets real focus here; operatorListOpensWhenNoFieldHasFocus covers the
		// case where no field has it.
		phone.requestFocus();
		shadowOf(login).setCurrentFocus(phone); // Robolectric keeps its own focus record
		return login;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Shortens the running code countdown to its last two seconds. */
	private static void shortenCountdown(getCodeActivity a) throws Exception {
		// The private field is looked up on getCodeActivity, where it is declared, which lets
		// callers pass a subclass such as LoginActivity.
		Field time = getCodeActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(a, 2);
	}

	/** Registers the phone with its SMS code; registration opens the nickname screen. */
	private void register(String phone) throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.register_link);
		// The shadow only records the intent from the register link, so the test takes that intent
		// and opens RegisterActivity with it.
		final RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		type(reg, R.id.reg_phone, phone);
		click(reg, R.id.reg_btn_code);
		// Waits until the server has issued a code for this phone before typing it in.
		assertTrue(Host.waitFor(() -> StubServer.lastCode(phone) != null));
		type(reg, R.id.reg_code, StubServer.lastCode(phone));
		click(reg, R.id.btn_register);
		assertTrue(Host.waitFor(() -> reg.isFinishing()));
		// A finished registration has signed the user in: the stored token matches the HTTP
		// client's token.
		assertEquals(HttpUtil.getAutoToken(), prefs.getString("token", ""));
		next(reg, SetNicknamePasswordActivity.class);
	}

	@Test
	public void passwordLoginStoresTheSessionAndTakesTheFirstLoginSteps() throws Exception {
		final LoginActivity login = openLogin();
		// Each check stops at its own toast: empty phone, then a badly formed phone, then a
		// missing password.
		click(login, R.id.login);
		assertEquals("请先输入你的手机号", ShadowToast.getTextOfLatestToast());
		// An 11-digit number that the format check still rejects.
		type(login, R.id.login_phone, "12800000001");
		click(login, R.id.login);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, PHONE);
		Host.pickOperator(login, "default");
		click(login, R.id.login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "654321"); // the other operator's password
		click(login, R.id.login);
		// The wrong password is refused asynchronously, and the login button must be enabled again
		// afterwards so the user can retry.
		assertTrue(Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(login.findViewById(R.id.login).isEnabled());

		type(login, R.id.login_password, "123456");
		click(login, R.id.login);
		// A first login with no saved gesture pattern goes to lock setup, with lock_action_key 0.
		Intent gesture = next(login, LockSetupActivity.class);
		assertEquals(LockSetupActivity.class.getName(), gesture.getComponent().getClassName());
		assertEquals(0, gesture.getIntExtra("lock_action_key", -1));
		// The session token is stored in the preferences, the HTTP client and HttpConfig.APPTOKEN,
		// and all three must agree.
		String token = prefs.getString("token", "");
		assertFalse(token.isEmpty());
		assertEquals(token, HttpUtil.getAutoToken());
		assertEquals(token, HttpConfig.APPTOKEN);
		assertEquals(PHONE, prefs.getString("login_phone", ""));
		assertEquals("default", prefs.getString("operator_code", ""));
		assertEquals(PHONE, prefs.getString("user_phone", ""));

		// Cancelling lock setup records gesture_key as false and moves on to the city picker,
		// which is opened with unBack set.
		shadowOf(login).receiveResult(gesture, Activity.RESULT_CANCELED, null); // no gesture wanted
		assertFalse(prefs.getBoolean("gesture_key", true));
		Intent city = shadowOf(login).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
		assertTrue(city.getBooleanExtra("unBack", false));
		// A result code of 1 from the city picker leads to the home screen and finishes the login
		// screen.
		shadowOf(login).receiveResult(city, 1, null);
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void operatorListOfThePhoneSetsTheTenantOfTheLogin() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.operator);
		// The operator list needs a phone first, and a phone the server does not know gets a toast
		// instead of a list.
		assertEquals("请先填写手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, "13899999999");
		click(login, R.id.operator);
		assertTrue(Host.waitFor(() -> "该手机未注册".equals(ShadowToast.getTextOfLatestToast())));

		type(login, R.id.login_phone, PHONE);
		// pickOperator chooses by operator code, and the button then shows that operator's name.
		Host.pickOperator(login, "east");
		assertEquals("东方地产", text(login, R.id.operator));
		// the keyboard that the pick brings up for the password goes when the list is asked again
		InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(Host.waitFor(() -> shadowOf(imm).isSoftInputVisible()));
		click(login, R.id.operator);
		Host.waitFor(() -> true);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		type(login, R.id.login_password, "654321");
		// With a gesture pattern already saved, login skips lock setup and goes straight to the
		// city picker.
		prefs.setString("gesture_pattern_key", "1235");
		click(login, R.id.login);
		next(login, SelectCityActivity.class);
		// The operator picked on the screen is the one stored for the session.
		assertEquals("east", prefs.getString("operator_code", ""));
	}

	@Test
	public void operatorListOpensWhenNoFieldHasFocus() throws Exception {
		prefs.setString("login_phone", PHONE); // the phone of the last login is filled in
		LoginActivity login = open(LoginActivity.class, null);
		// Confirms the case under test: the phone is filled from the last login and no view has
		// focus.
		assertNull(login.getCurrentFocus());
		Host.pickOperator(login, "east");
		assertEquals("东方地产", text(login, R.id.operator));
	}

	@Test
	public void codeLoginWithTheSmsCode() throws Exception {
		final LoginActivity login = openLogin();
		// Switching to code login shows the code section, hides the password section and relabels
		// the switch to offer password login.
		click(login, R.id.switch_login_type);
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.ll_password).getVisibility());
		assertEquals("密码登录", text(login, R.id.switch_login_type));
		type(login, R.id.login_phone, PHONE);
		Host.pickOperator(login, "east");
		click(login, R.id.login_btn_code);
		final Button getCode = (Button) login.findViewById(R.id.login_btn_code);
		// After a successful request the button shows a 60-second countdown and stays disabled
		// until it ends.
		assertTrue(Host.waitFor(() -> "重新获取(60s)".equals(getCode.getText().toString())));
		assertFalse(getCode.isEnabled());
		String code = StubServer.lastCode(PHONE);
		assertNotNull(code);
		// The server's latest log entry shows the code went out by SMS to this phone.
		assertTrue(StubServer.log().get(StubServer.log().size() - 1).startsWith("SMS to " + PHONE));

		click(login, R.id.login);
		// With the code section shown, a missing code is caught before any login attempt.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_code, code);
		prefs.setString("gesture_pattern_key", "1235");
		click(login, R.id.login);
		next(login, SelectCityActivity.class); // no gesture step: one is saved
		assertEquals("east", prefs.getString("operator_code", ""));
		assertEquals(HttpUtil.getAutoToken(), prefs.getString("token", ""));
	}

	@Test
	public void voiceCodeIsOfferedAfterThreeRounds() throws Exception {
		final LoginActivity login = openLogin();
		click(login, R.id.switch_login_type);
		type(login, R.id.login_phone, PHONE);
		Host.pickOperator(login, "default");
		final Button getCode = (Button) login.findViewById(R.id.login_btn_code);
		// Each round requests a code, cuts the countdown to its last two seconds, and waits for
		// the button to be disabled and then enabled again, so three full rounds run. No choice
		// dialog appears during them.
		for (int round = 0; round < 3; round++) {
			click(login, R.id.login_btn_code);
			shortenCountdown(login);
			assertTrue(Host.waitFor(() -> !getCode.isEnabled()));
			assertTrue(Host.waitFor(() -> getCode.isEnabled()));
		}
		assertNull(login.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName()));

		// A fourth request shows a choice instead of sending at once: the cancel button sends by
		// SMS and the ok button by voice.
		click(login, R.id.login_btn_code);
		HttpResultDialog choice = (HttpResultDialog) Host.dialog(login.getSupportFragmentManager(),
				HttpResultDialog.class.getName());
		assertEquals("短信获取", ((TextView) choice.getView().findViewById(R.id.http_result_cancel)).getText().toString());
		choice.getView().findViewById(R.id.http_result_ok).performClick(); // 语音获取
		assertTrue(Host.waitFor(() -> "马上会接到400语音播报".equals(ShadowToast.getTextOfLatestToast())));
		// The server's latest log entry shows a voice code went out to this phone.
		assertTrue(StubServer.log().get(StubServer.log().size() - 1).startsWith("voice to " + PHONE));

		// a refused voice request shows its reason in a dialog that its button closes
		shortenCountdown(login);
		assertTrue(Host.waitFor(() -> !getCode.isEnabled()));
		assertTrue(Host.waitFor(() -> getCode.isEnabled()));
		// The choice is offered again for an unregistered phone, and choosing voice brings back
		// the server's refusal.
		type(login, R.id.login_phone, "13899999999");
		click(login, R.id.login_btn_code);
		Host.dialog(login.getSupportFragmentManager(), HttpResultDialog.class.getName()).getView()
				.findViewById(R.id.http_result_ok).performClick();
		// A one-element array lets the lambda keep the dialog it found, because a lambda cannot
		// assign a local variable.
		final HttpResultDialog[] refused = new HttpResultDialog[1];
		// Waits until a dialog under that tag has a view showing the refusal text, because the
		// choice dialog uses the same tag and is looked up first.
		assertTrue(Host.waitFor(() -> (refused[0] = (HttpResultDialog) login.getSupportFragmentManager()
				.findFragmentByTag(HttpResultDialog.class.getName())) != null && refused[0].getView() != null
				&& "该手机未注册".equals(((TextView) refused[0].getView().findViewById(R.id.message)).getText().toString())));
		refused[0].getView().findViewById(R.id.http_result_ok).performClick();
		Host.waitFor(() -> true);
		// Pressing ok on the refusal dialog removes it from the fragment manager.
		assertFalse(refused[0].isAdded());
	}

	@Test
	public void registrationSetsNicknameAndPasswordAndTheAccountLogsIn() throws Exception {
		String phone = "13800000077";
		register(phone);
		final SetNicknamePasswordActivity set = open(SetNicknamePasswordActivity.class, null);
		// On this screen the set_phone field takes the nickname, and a confirmation that does not
		// match is refused with a toast.
		type(set, R.id.set_phone, "新顾问");
		type(set, R.id.set_password, "abc123");
		type(set, R.id.conform_password, "abc124");
		click(set, R.id.ok);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.conform_password, "abc123");
		click(set, R.id.ok);
		assertTrue(Host.waitFor(() -> set.isFinishing()));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		// The token is cleared so the login below runs signed out; the login screen fills in the
		// phone of the new account.
		HttpUtil.setAutoToken("");
		LoginActivity login = openLogin();
		assertEquals(phone, text(login, R.id.login_phone));
		Host.pickOperator(login, "default");
		type(login, R.id.login_password, "abc123");
		click(login, R.id.login);
		next(login, LockSetupActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetWithACodeAndLogsIn() throws Exception {
		// a fresh install: the phone has accounts under two operators, the one picked on the login screen goes on
		LoginActivity login = openLogin();
		type(login, R.id.login_phone, PHONE);
		Host.pickOperator(login, "default");
		// The forgotten-password link passes the typed phone as the "phone" extra, and the reset
		// screen shows it.
		click(login, R.id.forget_link);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(PHONE, intent.getStringExtra("phone"));
		final ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, intent);
		assertEquals(PHONE, text(forget, R.id.forget_phone));
		click(forget, R.id.forget_btn_code);
		assertTrue(Host.waitFor(() -> StubServer.lastCode(PHONE) != null));
		type(forget, R.id.forget_code, StubServer.lastCode(PHONE));
		type(forget, R.id.set_password, "new-pass");
		type(forget, R.id.conform_password, "new-pass");
		click(forget, R.id.ok);
		assertTrue(Host.waitFor(() -> forget.isFinishing()));
		assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());

		// The login screen that stayed open, with the operator picked earlier, now signs in with
		// the new password.
		type(login, R.id.login_password, "new-pass");
		click(login, R.id.login);
		next(login, LockSetupActivity.class);
	}

	@Test
	public void homeAsksForAPasswordWhenTheAccountHasNone() throws Exception {
		String phone = "13800000078";
		register(phone); // and the nickname screen left undone
		// A city is saved before home opens, as it would be after a full login.
		prefs.setInt("user_city", 1);
		open(MainActivity.class, null);
		final Intent[] next = new Intent[1];
		// Home finds that the account has no password and starts SetPasswordActivity. The start is
		// read from the application's shadow, polling until that screen appears in the queue.
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(SetPasswordActivity.class.getName())));
		final SetPasswordActivity set = open(SetPasswordActivity.class, next[0]);
		// The set-password screen shows the account's phone.
		assertEquals(phone, text(set, R.id.set_phone));
		type(set, R.id.set_password, "pw-7788");
		type(set, R.id.conform_password, "pw-7788");
		click(set, R.id.ok);
		assertTrue(Host.waitFor(() -> set.isFinishing()));
		assertEquals("设置密码成功!", ShadowToast.getTextOfLatestToast());

		HttpUtil.setAutoToken("");
		LoginActivity login = openLogin();
		Host.pickOperator(login, "default");
		type(login, R.id.login_password, "pw-7788");
		click(login, R.id.login);
		next(login, LockSetupActivity.class);
	}

	@Test
	public void sessionTokenIsSentUntilA401ThenScreensLeadToLogin() throws Exception {
		MainActivity main = Host.signIn(PHONE, "123456", "default");
		String token = prefs.getString("token", "");
		assertEquals(token, HttpConfig.APPTOKEN);
		prefs.setString("alias", "");
		main.synUserData(); // the profile sync is answered for this session and keeps it
		// The alias was cleared first, so its return shows the sync got an answer.
		assertTrue(Host.waitFor(() -> !prefs.getString("alias", "").isEmpty()));
		assertEquals(token, prefs.getString("token", ""));
		assertEquals(token, HttpConfig.APPTOKEN);

		StubServer.reset(); // the server forgets every session
		main.synUserData();
		// After the 401 the token is cleared from the preferences, the HTTP client and
		// HttpConfig.APPTOKEN.
		assertTrue(Host.waitFor(() -> prefs.getString("token", "").isEmpty()));
		assertEquals("", HttpUtil.getAutoToken());
		assertEquals("", HttpConfig.APPTOKEN);
		// A screen opened without a session finishes at once and starts the login screen.
		SettingActivity next = open(SettingActivity.class, null);
		assertTrue(next.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}
}
