/*
 * Tests the "me" tab against the stub server: profile texts and the liveness pie, the avatar flow,
 * sharing, customer statistics and the liveness screen. Each test signs in fresh and opens the tab
 * through openProfile, which waits until the straw count and the user name have loaded. Share
 * checks go through shareSheet, which taps again until the chooser carries the server's link and
 * always removes the screenshot file. Server state is set up with ListHelper.call before the tab
 * is opened or reopened, so the tab shows the new counts.
 */
package com.calrenor.wuling.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.LivenessRuleBean;
import com.calrenor.wuling.dialog.GetImageTypeDialogFragment;
import com.calrenor.wuling.dialog.LivenessRuleDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.ListHelper;
import com.calrenor.wuling.widget.CustomerPieChartEx;
import com.calrenor.wuling.widget.imagecrop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The "me" tab: profile, avatar, sharing, customer statistics and liveness. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * Holds the home screen set by the sign-in before each test.
	 */
	private MainActivity main;

	@Before
	public void signIn() throws Exception {
		// Resets before signing in, so the seed adviser starts with no activity.
		StubServer.reset();
		main = Host.signIn("13800000001", "123456", "default");
	}

	@After
	public void clean() {
		StubServer.reset();
	}

	private MyProfileFragment openProfile() throws Exception {
		main.findViewById(R.id.v_self).performClick();
		// Both the straw count and the user name must be filled before the fragment counts as
		// loaded.
		assertTrue(Host.waitFor(() -> text(R.id.tongqian).length() > 0 && !text(R.id.user_name).isEmpty()));
		return (MyProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	private String text(int id) {
		View view = main.findViewById(id);
		// A missing view reads as "", so waits keep polling instead of throwing.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	/** The share screenshot goes to a path relative to the working directory. */
	private static void deleteScreenShot() {
		// Paths run from the file up to the outermost directory, since File.delete fails on a
		// directory that still has entries.
		for (String path : new String[] {"mnt/sdcard/temp/ScreenImages/temp.png", "mnt/sdcard/temp/ScreenImages",
				"mnt/sdcard/temp", "mnt/sdcard", "mnt"}) {
			new File(path).delete();
		}
	}

	/** Taps share until the sheet carries the server's link, which comes with a later answer; the sheet. */
	private static Intent shareSheet(Activity screen, Runnable tap) throws Exception {
		// A one-element array lets the lambda hand out the intent it popped.
		final Intent[] sheet = new Intent[1];
		try {
			assertTrue(Host.waitFor(() -> {
				// Each poll taps again, because a sheet taken before the server's answer lacks the
				// link.
				tap.run();
				sheet[0] = shadowOf(screen).getNextStartedActivity();
				return sheet[0] != null && sharedText(sheet[0]).contains("/share/v1/open_url?xcode=");
			}));
		} finally {
			// In finally, so the screenshot is removed even when the wait fails.
			deleteScreenShot();
		}
		return sheet[0];
	}

	private static String sharedText(Intent sheet) {
		// The sheet is a chooser whose EXTRA_INTENT holds the send intent carrying the shared
		// text.
		return ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void profileShowsInfoAndLivenessPie() throws Exception {
		// no liveness yet: the app's own centre text, and no "no data" text of the pie across it
		openProfile();
		// With no liveness the centre text is the app's own three-line prompt.
		assertTrue(Host.waitFor(() -> text(R.id.center_text).equals("你今天\n暂无活跃值\n要加油哦")));
		final List<String> drawn = new ArrayList<String>();
		((CustomerPieChartEx) main.findViewById(R.id.chart)).getChartView().draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
			// The canvas records each string instead of drawing it, so the pie's drawn texts can
			// be checked.
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertFalse(drawn.toString(), drawn.contains("暂无数据"));

		// A sign-in, a customer and a project binding are made on the server before the tab is
		// reopened through another tab.
		ListHelper.call("/signIn/v1/save", "lontitudes", "121.5", "latitudes", "31.2", "address", "上海");
		ListHelper.call("/cust/v1/save", "custName", "张三", "custPhone", "13900000001");
		ListHelper.call("/adviser/v1/bind_project", "projectId", "1001");
		main.findViewById(R.id.v_more).performClick();
		openProfile();
		// Waits for the recomputed centre text and the new straw total together.
		assertTrue(Host.waitFor(() -> text(R.id.center_text).contains("击败") && "15".equals(text(R.id.tongqian))));
		assertEquals("小王", text(R.id.user_name));
		// the building and its review status
		assertEquals("滨江花园 审核中", text(R.id.user_info_projectName));
		assertEquals("1", text(R.id.xinzeng));
		assertEquals("15", text(R.id.tongqian)); // 10 for the sign-in, 5 for the customer
		// liveness 5 + 2, better than the tenant's one other adviser
		assertEquals("7分\n今日击败了100.0%\n的置业顾问", text(R.id.center_text));
		// The app's stored user info agrees with the displayed straw count.
		assertEquals(15, WulingApplication.getUserInfo().getStraw());
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndKept() throws Exception {
		MyProfileFragment profile = openProfile();
		main.findViewById(R.id.user_photo).performClick();
		// Idling the main looper lets the picker dialog fragment be committed before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		GetImageTypeDialogFragment picker = (GetImageTypeDialogFragment) profile.getChildFragmentManager()
				.findFragmentByTag("fragment_getimagetype");
		picker.getDialog().findViewById(R.id.btnFromAlbum).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A non-square 80×60 picture, so the square kept on the server can only come from the
		// crop.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3A9CE1);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers the album pick with a file URI; the app then starts the crop screen with the
		// file's path.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent cropIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(photo.getAbsolutePath(), cropIntent.getStringExtra("path"));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		// Hands the crop screen's result back to the home screen, which uploads the crop.
		shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		assertTrue(Host.waitFor(() -> "头像添加成功".equals(ShadowToast.getTextOfLatestToast())));
		String url = WulingApplication.getUserInfo().getHeadImg();
		// The new avatar URL points into the stub server's upload path.
		assertTrue(url, url.startsWith(AppRunner.SERVER + "/upload/"));
		assertNotNull(WulingApplication.getUserInfo().getHeadBp());
		// the server keeps the square crop of the picture
		InputStream image = new URL(url).openStream();
		Bitmap kept = BitmapFactory.decodeStream(image);
		image.close();
		assertEquals(kept.getWidth(), kept.getHeight());
	}

	@Test
	public void shareUsesTheCodeFromTheServer() throws Exception {
		openProfile();
		Intent sheet = shareSheet(main, () -> main.findViewById(R.id.share).performClick());
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		// the link opens the shared data of the "me" tab
		JSONObject shared = JSON.parseObject(Host.openShareLink(sharedText(sheet)));
		assertEquals("小王", shared.getString("name"));
		assertEquals(0, shared.getJSONObject("data").getIntValue("liveness"));
	}

	@Test
	public void customerStatisticsShowTheServersCounts() throws Exception {
		// Two customers saved today, so today's and this month's new counts are both 2 and the
		// signed count stays 0.
		ListHelper.call("/cust/v1/save", "custName", "张三", "custPhone", "13900000001");
		ListHelper.call("/cust/v1/save", "custName", "李四", "custPhone", "13900000002");
		openProfile();
		main.findViewById(R.id.info_lay).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		UserCustomerDataActivity data = Robolectric.buildActivity(UserCustomerDataActivity.class, intent).setup().get();
		assertTrue(Host.waitFor(() -> "2".equals(((TextView) data.findViewById(R.id.total_customer)).getText().toString())));
		assertEquals("2", ((TextView) data.findViewById(R.id.today_xinzeng)).getText().toString());
		assertEquals("2", ((TextView) data.findViewById(R.id.month_xinzeng)).getText().toString());
		assertEquals("0", ((TextView) data.findViewById(R.id.today_qianyue)).getText().toString());
		// The week label is a date range joined by "至".
		assertTrue(((TextView) data.findViewById(R.id.week)).getText().toString().contains("至"));
		Intent sheet = shareSheet(data, () -> shadowOf(data).clickMenuItem(R.id.action_share));
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		// The statistics screen's share link carries the same total of 2.
		assertEquals(2, JSON.parseObject(Host.openShareLink(sharedText(sheet))).getJSONObject("data").getIntValue("totalCustomer"));
	}

	@Test
	public void livenessOpensFromThePieWithHistoryAndServerRules() throws Exception {
		ListHelper.call("/signIn/v1/save", "lontitudes", "121.5", "latitudes", "31.2", "address", "上海");
		openProfile();
		View pie = ((CustomerPieChartEx) main.findViewById(R.id.chart)).getChartView();
		// Down at (50,50) and up 50 ms later at (52,53) make a short tap that moves only a few
		// pixels, which the pie takes as a click.
		long now = SystemClock.uptimeMillis();
		pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pie.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 53, 0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		UserLivenessActivity liveness = Robolectric.buildActivity(UserLivenessActivity.class, intent).setup().get();
		// Waits for the sign-in's 5 points, which make up the whole total.
		assertTrue(Host.waitFor(() -> "5".equals(((TextView) liveness.findViewById(R.id.total_liveness)).getText().toString())));
		assertEquals("+5", ((TextView) liveness.findViewById(R.id.signin_liveness)).getText().toString());
		assertEquals("+0", ((TextView) liveness.findViewById(R.id.call_liveness)).getText().toString());
		// A week's average is 5 ÷ 7 ≈ 0.71, shown with one decimal as 0.7.
		assertEquals("一周平均值0.7", ((TextView) liveness.findViewById(R.id.week_avg)).getText().toString());
		assertEquals("击败100.00%置业顾问", ((TextView) liveness.findViewById(R.id.feat_person)).getText().toString());

		// the rules come from the server
		shadowOf(liveness).clickMenuItem(R.id.action_liveness_rule);
		final LivenessRuleDialog[] rules = new LivenessRuleDialog[1];
		// The rules dialog appears under the tag "lrd" only after the server's answer.
		assertTrue(Host.waitFor(() -> (rules[0] = (LivenessRuleDialog) liveness.getSupportFragmentManager().findFragmentByTag("lrd")) != null));
		ListView list = (ListView) rules[0].getDialog().findViewById(R.id.list);
		// Four rules come from the server, with the daily sign-in first.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
		assertEquals("每日签到", ((LivenessRuleBean) list.getAdapter().getItem(0)).getKey());
	}
}
