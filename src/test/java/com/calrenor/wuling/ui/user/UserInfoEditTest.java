/*
 * Drives the profile edit screen end to end against the StubServer. Setup signs in, opens the edit
 * screen from the profile tab and answers the city prompt it raises first. The fields keep the
 * profile host, the edit intent and the controller, so tests can feed results into either activity
 * and cycle the edit screen's lifecycle to make it show fresh server state. The tests cover a
 * nickname that saves, a nickname that fails to save, and the building binding followed through
 * review approval to the real-name entry. The stub server is reset before and after each test, so
 * no server state passes between tests.
 */
package com.calrenor.wuling.ui.user;

import static com.calrenor.wuling.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.fragment.dialog.BottomDialogFragment;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.bean.CityBean;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.more.SelectCityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile: nickname, city, building binding and the real-name entry. */
@RunWith(AppRunner.class)
public class UserInfoEditTest {
	/**
	 * The profile host, kept so the tests can check that its views refresh after the edit screen
	 * saves or returns.
	 */
	private MainActivity main;
	/**
	 * The intent the profile started, reused to hand the edit screen's result back to the profile.
	 */
	private Intent editIntent;
	/**
	 * Kept so a test can pause, stop and resume the edit screen and watch it redraw from what the
	 * server now holds.
	 */
	private ActivityController<UserInfoEditActivity> controller;
	private UserInfoEditActivity edit;

	@Before
	public void openEditFromProfile() throws Exception {
		// Reset before signing in, because the sign-in reads the account from the stub server's
		// state.
		StubServer.reset();
		main = Host.signIn("13800000001", "123456", "default");
		main.findViewById(R.id.v_self).performClick();
		// Waits until the profile tab has fetched the user info and drawn a name, so the edit
		// screen opens with a loaded profile.
		assertTrue(Host.waitFor(() -> WulingApplication.getUserInfo() != null && text(main, R.id.user_name).length() > 0));
		main.findViewById(R.id.edit_user_lay).performClick();
		// Robolectric only records the start, so the edit activity is built and set up from that
		// recorded intent.
		editIntent = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup();
		edit = controller.get();
		// with no city chosen yet the screen asks for one first
		pickCity(shadowOf(edit).getNextStartedActivity(), "上海");
		assertEquals("上海", text(edit, R.id.select_city));
	}

	/**
	 * Builds the picker from cityIntent, waits for its rows, clicks each row whose name matches,
	 * then delivers the picker's result code to the edit screen with no data. If no row matches,
	 * nothing is clicked and the edit screen still receives whatever code the picker holds.
	 */
	private void pickCity(Intent cityIntent, String name) throws Exception {
		assertEquals(SelectCityActivity.class.getName(), cityIntent.getComponent().getClassName());
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, cityIntent).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.mainlist);
		// The city list fills from an asynchronous fetch, so without this wait the loop would see
		// an empty or missing adapter.
		assertTrue(Host.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0));
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (name.equals(((CityBean) cities.getAdapter().getItem(i)).getName())) {
				// The click passes no view and uses the position as the row id.
				cities.performItemClick(null, i, i);
			}
		}
		shadowOf(edit).receiveResult(cityIntent, shadowOf(city).getResultCode(), null);
	}

	@After
	public void clean() {
		StubServer.reset();
	}

	@Test
	public void nicknameIsSavedAndTheProfileRefreshes() throws Exception {
		EditText name = (EditText) edit.findViewById(R.id.edit_name);
		// These values are the signed-in account's profile as the stub server holds it.
		assertEquals("小王", name.getText().toString());
		assertEquals("13800000001", text(edit, R.id.edit_phone));
		name.setText("王大锤");
		// Submit is a menu action, so it is clicked through the shadow rather than through a view.
		shadowOf(edit).clickMenuItem(R.id.action_userinfo_submit);
		assertTrue(Host.waitFor(() -> edit.isFinishing()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The save must update the app-wide user info as well as the server.
		assertEquals("王大锤", WulingApplication.getUserInfo().getNickName());
		// the "isrefresh" broadcast reloads the profile
		assertTrue(Host.waitFor(() -> "王大锤".equals(text(main, R.id.user_name))));
	}

	@Test
	public void aNicknameThatFailsToSaveKeepsTheScreenOpen() throws Exception {
		((EditText) edit.findViewById(R.id.edit_name)).setText("王大锤");
		// SERVERURL is a static shared by every test, so the finally block restores it even when
		// the wait fails.
		String server = HttpConfig.SERVERURL;
		HttpConfig.SERVERURL = server + "/upload"; // answers a plain "not found" page, not the API
		try {
			shadowOf(edit).clickMenuItem(R.id.action_userinfo_submit);
			assertTrue(Host.waitFor(() -> "请求出现问题，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			HttpConfig.SERVERURL = server;
		}
		// After a failed save the screen stays open, so the edit can be tried again.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void cityPickerLeadsTheBuildingsAndTheBindingIsReviewed() throws Exception {
		edit.findViewById(R.id.select_city).performClick();
		Intent cityIntent = shadowOf(edit).getNextStartedActivity();
		assertTrue(cityIntent.getBooleanExtra("unBack", false));
		pickCity(cityIntent, "北京");
		assertEquals("北京", text(edit, R.id.select_city));

		// the buildings are those of the city picked
		edit.findViewById(R.id.edit_building).performClick();
		// A one-element array lets the lambda store the found fragment, since a lambda may only
		// capture effectively final locals.
		final BottomDialogFragment[] dialog = new BottomDialogFragment[1];
		// Waits until the fragment is both added and has created its dialog, because the dialog is
		// null until the fragment is shown.
		assertTrue(Host.waitFor(() -> (dialog[0] = (BottomDialogFragment) edit.getSupportFragmentManager()
				.findFragmentByTag(BottomDialogFragment.class.getName())) != null && dialog[0].getDialog() != null));
		ListView buildings = (ListView) dialog[0].getDialog().findViewById(R.id.status_list);
		// After picking the second city, exactly one building is offered, so the list follows the
		// new city.
		assertEquals(1, buildings.getAdapter().getCount());
		buildings.performItemClick(null, 0, 0);
		// Picking a building sends the binding for review, and the row shows it as pending.
		assertTrue(Host.waitFor(() -> text(edit, R.id.edit_building).equals("朝阳新城  审核中")));

		// the server's binding state gates the real-name entry
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> text(edit, R.id.edit_building).equals("朝阳新城  审核中")));
		edit.findViewById(R.id.authen_status).performClick();
		assertEquals("请等待楼盘审核通过再实名认证", ShadowToast.getTextOfLatestToast());

		StubServer.review("default", "13800000001", true);
		// The full stop and restart cycle is followed by a wait on the app-wide status, so the
		// lighter pause and resume that follows redraws the building row from the refetched info.
		controller.pause().stop().restart().start().resume();
		assertTrue(Host.waitFor(() -> "2".equals(WulingApplication.getUserInfo().getStatus())));
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> text(edit, R.id.edit_building).equals("朝阳新城  审核通过")));
		// an approved binding can't be changed
		assertFalse(edit.findViewById(R.id.edit_building).hasOnClickListeners());
		// and real-name verification opens
		edit.findViewById(R.id.authen_status).performClick();
		Intent authen = shadowOf(edit).getNextStartedActivity();
		assertEquals(UserAuthenBaseActivity.class.getName(), authen.getComponent().getClassName());
		// The verification screen is handed the profile's current name under realname.
		assertEquals("小王", authen.getStringExtra("realname"));

		// back on the profile the building shows
		shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
		assertTrue(Host.waitFor(() -> "朝阳新城".equals(text(main, R.id.user_info_projectName))));
	}
}
