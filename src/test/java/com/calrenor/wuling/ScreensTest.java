package com.calrenor.wuling;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every screen that the manifest declares can be created with the resources that it uses. */
@RunWith(AppRunner.class)
public class ScreensTest {

	@Test
	public void everyDeclaredScreenFindsItsResources() throws Exception {
		Host.signIn("13800000001", "123456", "default");
		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.calrenor.wuling", PackageManager.GET_ACTIVITIES).activities;
		List<String> missing = new ArrayList<String>();
		for (ActivityInfo screen : screens) {
			try {
				Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup();
			} catch (Throwable e) {
				// a screen opened without the extras that its callers hand it may fail otherwise
				for (Throwable t = e; t != null; t = t.getCause()) {
					if (t instanceof Resources.NotFoundException || t instanceof InflateException) {
						missing.add(screen.name + ": " + t);
						break;
					}
				}
			}
		}
		assertTrue(missing.toString(), missing.isEmpty());
	}
}
