/*
 * Drives the app's remote configuration through StubServer and checks what the screens do with
 * each value. The values covered are a notice shown on the login screen, a disabled app that signs
 * the user out, an update dialog that may or may not offer to ignore, and an AES-encrypted
 * configuration reply. It also checks that logout from the settings screen clears the session.
 * fetchConfig sets one key on the server, asks WulingManager for the configuration and polls until
 * the value is readable, so the steps after it see the new value. dropServerState resets the
 * server after each test, so configured keys do not carry into the next test.
 */
package com.calrenor.wuling.ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.dialog.NotifycationDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.ui.setting.SettingActivity;
import com.calrenor.wuling.ui.splash.WelcomeActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UmengUpdateUtils;
import com.calrenor.wuling.utils.WulingManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Remote configuration from the configuration stand-in, and logging off. */
@RunWith(AppRunner.class)
public class RemoteConfigTest {

	/**
	 * JUnit runs this after every test, including one whose assertions fail, so a key set by one
	 * test never reaches another.
	 */
	@After
	public void dropServerState() {
		StubServer.reset(); // the configuration back to config.json
	}

	/**
	 * The new value is checked through Host.waitFor rather than right after getConfig, because the
	 * test only trusts the value once WulingManager.getString returns it; the assertion fails if
	 * it never does.
	 */
	private static void fetchConfig(String key, String value) throws Exception {
		StubServer.configure(key, value);
		WulingManager.getConfig();
		assertTrue(Host.waitFor(() -> value.equals(WulingManager.getString(key))));
	}

	@Test
	public void theStartStoresTheConfigurationAndLoginShowsTheNotice() throws Exception {
		StubServer.configure("disable_message", "今晚22点系统升级");
		// An empty token makes the welcome screen start with no signed-in session.
		HttpUtil.setAutoToken("");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(Host.waitFor(() -> "今晚22点系统升级".equals(WulingManager.getString("disable_message"))));
		// The stored disable_app flag is the server's default "0", so isOpen reports the app as
		// not disabled.
		assertEquals("0", SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("disable_app", null));
		assertFalse(WulingManager.isOpen("disable_app"));

		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		// The condition is true at once; it is used only so queued UI work, such as adding the
		// notice fragment, gets a turn before the lookup.
		Host.waitFor(() -> true);
		NotifycationDialog notice = (NotifycationDialog) login.getSupportFragmentManager().findFragmentByTag("notifycation");
		assertNotNull(notice);
		// The notice cannot be dismissed by back or an outside touch, so its close button is the
		// way to remove it.
		assertFalse(notice.isCancelable());
		assertEquals("今晚22点系统升级", ((TextView) notice.getDialog().findViewById(R.id.message)).getText().toString());
		notice.getDialog().findViewById(R.id.close).performClick();
		Host.waitFor(() -> true);
		assertFalse(notice.isAdded());
		// Pausing and resuming runs the screen's resume path again, and the closed notice must not
		// be added a second time.
		controller.pause().resume(); // shown once
		Host.waitFor(() -> true);
		assertEquals(null, login.getSupportFragmentManager().findFragmentByTag("notifycation"));
	}

	@Test
	public void aDisabledAppLogsTheUserOff() throws Exception {
		MainActivity main = Host.signIn("13800000012", "123456", "default");
		fetchConfig("disable_app", "1");
		// A home screen built after the value changed must also finish at once, not only the one
		// that was already open.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get(); // the home screen comes back
		assertTrue(main.isFinishing());
		assertTrue(home.isFinishing());
		Intent started = null;
		int logins = 0;
		// Drains every activity the home screen started and counts the starts of the login screen,
		// so two login launches would break the expected count of one.
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
			if (i.getComponent().getClassName().equals(LoginActivity.class.getName())) {
				started = i;
				logins++;
			}
		}
		assertEquals(1, logins);
		// Signing off clears the token both in the stored preferences and in the HTTP client.
		assertEquals("", SharedPreferenceUtil.getInstance(home).getString("token", ""));
		assertEquals("", HttpUtil.getAutoToken());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		// Even on a freshly opened login screen, signing in is refused with a maintenance toast
		// while disable_app is "1".
		login.findViewById(R.id.login).performClick();
		assertEquals("系统维护中,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMandatoryUpdateCannotBeIgnored() throws Exception {
		fetchConfig("mandatory_update", "1");
		Robolectric.buildActivity(LoginActivity.class).setup(); // checks for an update on resume
		// The listener that the login screen registered on UmengUpdateAgent is private and static,
		// so it is read through reflection and fed a response directly.
		Field field = UmengUpdateAgent.class.getDeclaredField("updateListener");
		field.setAccessible(true);
		UmengUpdateListener listener = (UmengUpdateListener) field.get(null);
		UpdateResponse response = new UpdateResponse();
		response.version = "9.9";
		response.updateLog = "新功能";
		listener.onUpdateReturned(0, response); // the update service finds a new version

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本V9.9", shadowOf(dialog).getTitle().toString());
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// With mandatory_update "1" the negative button is hidden, so updating is the only choice
		// the dialog gives.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// an optional update offers to ignore it
		fetchConfig("mandatory_update", "0");
		// The same listener is called again, and the dialog it builds now follows the new value
		// "0".
		listener.onUpdateReturned(0, response);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("忽略", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Ignoring is recorded on the UmengUpdateUtils singleton, which outlives the test, so the
		// flag is set back to false afterwards.
		assertTrue(Host.waitFor(() -> UmengUpdateUtils.getInstance().isIgnore()));
		UmengUpdateUtils.getInstance().setIsIgnore(false);
	}

	@Test
	public void aSecretWhoseDigestStartsWithAZeroStillDecodesTheConfiguration() throws Exception {
		String config = "{\"data\":{\"disable_app\":\"0\"}}";
		// "AES" with no mode uses the provider's default mode and padding, and aesDecode has to
		// match it.
		Cipher cipher = Cipher.getInstance("AES");
		// the first 16 of the 32 hex digits of MD5("secret11"), 0674c1c09d2f8de4bab7cd4fcb3640cb
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0610cc3df4722958".getBytes(), "AES"));
		// Base64.DEFAULT breaks lines and ends with a newline, so aesDecode must accept text in
		// that form.
		String reply = Base64.encodeToString(cipher.doFinal(config.getBytes()), Base64.DEFAULT);
		// aesDecode gets only the secret and derives the key itself; the round trip succeeds only
		// if its 16-character key keeps the leading zero digit, giving the same 16 bytes as the
		// key above.
		assertEquals(config, WulingManager.aesDecode(reply, "secret11"));
	}

	@Test
	public void logoutFromTheSettingsClearsTheSession() throws Exception {
		MainActivity main = Host.signIn("13800000012", "123456", "default");
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(main);
		// A token is confirmed to exist before logout, so the empty values checked below show that
		// logout cleared them.
		assertFalse(prefs.getString("token", "").isEmpty());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_logout).performClick();

		// Logout finishes both the home and settings screens and starts the login screen.
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", prefs.getString("token", ""));
		assertEquals("", prefs.getString("user_id", ""));
		assertEquals("", HttpUtil.getAutoToken());
		// HttpConfig.APPTOKEN is a static copy of the token and has to be cleared as well.
		assertEquals("", HttpConfig.APPTOKEN);
		// Logout also drops the saved gesture pattern, so the next login offers lock setup again.
		assertEquals("", prefs.getString("gesture_pattern_key", ""));
	}
}
