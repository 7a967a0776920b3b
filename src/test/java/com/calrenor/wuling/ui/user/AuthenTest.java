/*
 * Tests real-name authentication as opened from the wallet's account button. The name and ID
 * screen passes the ID number on to a photo screen and finishes. Submitting the photo sets the
 * app's user info to status 1 with the name, and the info screen then shows it in review. Back in
 * the wallet, the first resume opens account binding and a second resume opens nothing. A second
 * test checks the name and ID rules one case at a time.
 */
package com.calrenor.wuling.ui.user;

import static com.calrenor.wuling.host.Host.next;
import static com.calrenor.wuling.host.Host.text;
import static com.calrenor.wuling.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Real-name authentication as the wallet's account button opens it. */
@RunWith(AppRunner.class)
public class AuthenTest {
	@Before
	public void cleanServer() {
		StubServer.reset();
	}

	@Test
	public void realNameIsSubmittedAndTheWalletAsksOnceForAnAccount() throws Exception {
		ActivityController<UserWalletActivity> wallet = WalletTest.openWallet(WalletTest.signIn(true));
		wallet.get().findViewById(R.id.btn_account).performClick();
		UserAuthenBaseActivity base = Robolectric.buildActivity(UserAuthenBaseActivity.class,
				next(wallet.get(), UserAuthenBaseActivity.class)).setup().get();
		type(base, R.id.edit_real_name, "李四");
		type(base, R.id.edit_real_card, "11010119900307001X");
		base.findViewById(R.id.userbase_submit_next).performClick();
		// The ID number travels to the photo step as an extra, and the first step finishes.
		Intent step2 = next(base, UserAurthenImageActivity.class);
		assertEquals("11010119900307001X", step2.getStringExtra("edit_real_card"));
		assertTrue(base.isFinishing());

		final UserAurthenImageActivity photo = Robolectric.buildActivity(UserAurthenImageActivity.class, step2).setup().get();
		Host.pickPhoto(photo, R.id.user_card_img);
		photo.findViewById(R.id.userbase_submit_next).performClick();
		assertTrue(Host.waitFor(() -> photo.isFinishing()));
		assertEquals("绑定申请已提交", ShadowToast.getTextOfLatestToast());
		// After the upload the app's own user info holds auth status 1 and the submitted name,
		// without a reload.
		assertEquals(1, WulingApplication.getUserInfo().getAuthStatus());
		assertEquals("李四", WulingApplication.getUserInfo().getName());
		UserInfoEditActivity info = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		assertEquals("审核中", text(info, R.id.authen_status));
		// Drops whatever the info screen started so that nothing of it stays queued.
		shadowOf(info).clearNextStartedActivities();

		// back in the wallet, the binding of a withdrawal account opens once
		wallet.pause().resume();
		// The first resume after submitting opens the binding screen; the second, below, must
		// start nothing.
		next(wallet.get(), BindAccountActivity.class);
		wallet.pause().resume();
		assertNull(shadowOf(wallet.get()).getNextStartedActivity());
	}

	@Test
	public void nameAndIdentityAreCheckedBeforeThePhotoStep() throws Exception {
		WalletTest.signIn(false);
		UserAuthenBaseActivity base = Robolectric.buildActivity(UserAuthenBaseActivity.class).setup().get();
		// An empty ID gives no toast at all, a digit or a space in the name is refused, and a
		// 16-digit ID or a final Y instead of X fails the ID check.
		String[][] cases = {
				{"李四", "", null},
				{"李4", "11010119900307001X", "姓名只能为中文或字母"},
				{"Li Si", "11010119900307001X", "姓名只能为中文或字母"},
				{"LiSi", "1101011990030700", "身份证格式不对"},
				{"李四", "11010119900307001Y", "身份证格式不对"}};
		for (String[] c : cases) {
			// Clearing toasts each round keeps a former case's toast from passing the null
			// expectation.
			ShadowToast.reset();
			type(base, R.id.edit_real_name, c[0]);
			type(base, R.id.edit_real_card, c[1]);
			base.findViewById(R.id.userbase_submit_next).performClick();
			// Joining the inputs into the message names the failing case.
			assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(base).getNextStartedActivity());
		}
	}
}
