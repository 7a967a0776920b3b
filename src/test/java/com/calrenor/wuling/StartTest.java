package com.calrenor.wuling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.ui.splash.GuideActivity;
import com.calrenor.wuling.ui.splash.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): launches the launcher activity, lets the app move on by itself (past the
 * guide of a first open by its skip), prints the texts of the screen that it reaches and writes a
 * picture of it to target/start.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void freshInstallReachesTheLoginScreen() throws Exception {
		HttpUtil.setAutoToken(""); // a fresh install: no session from an earlier test in this JVM
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> welcome.isFinishing()));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		// the first open shows the guide pages; their skip leads to login
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(R.id.jump_login_lay).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		Host.waitFor(() -> true);
		List<String> texts = new ArrayList<String>();
		Host.texts(login.getWindow().getDecorView(), texts);
		File png = Host.screenshot(login, "start");
		System.out.println("Screen: " + login.getClass().getSimpleName() + " " + texts + "\nPicture: " + png);
		assertTrue(texts.toString(), texts.size() > 2);
	}

}
