package com.calrenor.wuling.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The launch screen and the guide pages of a first open. */
@RunWith(AppRunner.class)
public class SplashTest {
	private final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	/** Starts the launcher screen and returns the screen it moves on to. */
	private static String launch() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> welcome.isFinishing()));
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	/** A session of the seed adviser, as a login on this device left it. */
	private static String session() throws Exception {
		return Host.request("/login/v1/login_password", "phone", "13800000001", "tenantCode", "default", "password", "123456").getToken();
	}

	@Test
	public void firstOpenOfAVersionShowsTheGuideOnceAndItsButtonsLeadOn() throws Exception {
		HttpUtil.setAutoToken("");
		assertEquals(GuideActivity.class.getName(), launch());
		assertEquals(1, prefs.getInt("version_code", 0));
		assertEquals(LoginActivity.class.getName(), launch()); // the version is known now

		prefs.setString("token", session()); // the guide restores it as any screen does
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.vpPager)).setCurrentItem(3);
		guide.findViewById(R.id.btn_go).performClick();
		assertTrue(guide.isFinishing());
		Host.next(guide, MainActivity.class);

		prefs.setInt("version_code", 0); // an earlier version was installed
		assertEquals(GuideActivity.class.getName(), launch());
	}

	@Test
	public void savedSessionOpensHomeAfterTheStartImageShows() throws Exception {
		HttpUtil.setAutoToken("");
		prefs.setInt("version_code", 1);
		prefs.setString("token", "a-saved-session");
		Bitmap image = Bitmap.createBitmap(9, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		File file = File.createTempFile("start", ".png");
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		prefs.setString("start_image", "file://" + file.getAbsolutePath()); // as the configuration stored it

		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final ImageView img = (ImageView) welcome.findViewById(R.id.img_hi);
		assertTrue(Host.waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 9));
		assertFalse(welcome.isFinishing()); // the image shows before the app moves on
		assertTrue(Host.waitFor(() -> welcome.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals("a-saved-session", HttpConfig.APPTOKEN); // the saved session is the one that requests send
		file.delete();
	}

	@Test
	public void leavingTheLaunchScreenBeforeItMovesOnStartsNothing() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.pause().stop().destroy(); // Back within the first second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}
}
