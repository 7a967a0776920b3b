/*
 * Tests two rows of the settings screen reached from the more tab. The first is the recommended
 * apps list, paged with a small page size. The second is the feedback screen, which sends text and
 * shows it with the adviser's uploaded photo. settings opens the screen after sign-in, and texts
 * gathers the strings under a view.
 */
package com.calrenor.wuling.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.uploadfile.RequestExecute;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.base.BaseListActivity;
import com.calrenor.wuling.ui.setting.SettingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** The settings rows of this tab: recommended apps and feedback. */
@RunWith(AppRunner.class)
public class SettingRowsTest {

	@After
	public void tearDown() {
		StubServer.reset(); // the feedback and photo sent here stay out of the other tests
	}

	/**
	 * Signs in, opens the more tab and builds the settings screen from the intent that the
	 * settings row started.
	 */
	private static SettingActivity settings() throws Exception {
		com.calrenor.wuling.ui.MainActivity main = MoreTabTest.moreTab(Host.signIn("13800000001", "123456", "default"));
		main.findViewById(R.id.more_setting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		Host.texts(view, texts);
		return texts;
	}

	@Test
	public void recommendedAppsComePageByPageAndOpenTheirLinks() throws Exception {
		SettingActivity setting = settings();
		setting.findViewById(R.id.setting_recommend).performClick();
		// PAGESIZE is a static field of BaseListActivity, set to 2 before the screen is built so
		// the first request asks for two. finally restores it, since every later test in the same
		// JVM would otherwise page by two.
		Field pageSize = BaseListActivity.class.getDeclaredField("PAGESIZE");
		pageSize.setAccessible(true);
		int size = pageSize.getInt(null);
		pageSize.setInt(null, 2); // three apps: a full page and the rest
		final RecommendAppActivity apps;
		final PullToRefreshListView list;
		try {
			apps = Robolectric.buildActivity(RecommendAppActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
			list = (PullToRefreshListView) apps.findViewById(R.id.list);
			assertTrue(Host.waitFor(() -> texts(list).contains("看房日历")));
			// BOTH while a full page came back, so more may follow.
			assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
			// The pull-up listener is private in PullToRefreshBase; calling it directly does what
			// the pull-up gesture would.
			Field pullUp = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			pullUp.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) pullUp.get(list);
			listener.onPullUpToRefresh(list);
			assertTrue(Host.waitFor(() -> texts(list).contains("户型图册")));
			listener.onPullUpToRefresh(list); // past the end
			assertTrue(Host.waitFor(() -> apps.getString(R.string.all_data_loaded).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			pageSize.setInt(null, size);
		}
		List<String> shown = texts(list.getRefreshableView());
		assertEquals("[房贷助手, 月供、利率、税费一算就清楚, 看房日历, 带看行程与客户约见一目了然, 户型图册, 楼盘户型随身看]",
				shown.subList(shown.indexOf("房贷助手"), shown.size()).toString());
		// Once the end has been reached, the list allows only pulling from the start.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		// a page opens in the detail screen, an .apk goes to the system
		ListView rows = list.getRefreshableView();
		// Position 1 opens the first app and position 3 the third, so list positions run one ahead
		// of the apps.
		rows.performItemClick(null, 1, 1);
		Intent detail = shadowOf(apps).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		assertEquals("http://download.example/loan", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// A link ending in .APK, in upper case, still goes to the system viewer.
		rows.performItemClick(null, 3, 3);
		Intent download = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example/huxing.APK", download.getDataString());
	}

	@Test
	public void feedbackIsSentAndListedWithTheAdvisersPhoto() throws Exception {
		SettingActivity setting = settings();
		// A 9 by 9 bitmap is uploaded as the head image; code 0 is the success reply, and the
		// width of 9 later identifies it.
		Bitmap photo = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		assertEquals(0, RequestExecute.postRequest("/adviser/v1/edit_head_img", new HashMap<String, String>(), "headImage",
				photo).getCode());
		setting.findViewById(R.id.setting_feedback).performClick();
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity())
				.setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
		EditText box = (EditText) screen.findViewById(R.id.feedback_content);
		screen.findViewById(R.id.feedback_send).performClick();
		// An empty box is refused with a toast, and nothing is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		box.setText("希望能按楼盘筛选客户");
		screen.findViewById(R.id.feedback_send).performClick();
		assertTrue(Host.waitFor(() -> list.findViewById(R.id.feed_content) != null));
		assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<String> row = texts(list);
		// A regex drops each time that carries today's date and any HH:mm, such as 2025-03-07
		// 14:05, leaving the name and the text.
		assertEquals("[小王, 希望能按楼盘筛选客户]", row.subList(row.indexOf("小王"), row.size()).toString().replaceAll(", " + now + " \\d\\d:\\d\\d", ""));
		final ImageView head = (ImageView) list.findViewById(R.id.feed_photo);
		// The photo loads later, so wait until the head view holds a bitmap 9 pixels wide.
		assertTrue(Host.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 9));
	}
}
