/*
 * Tests binding a withdrawal account from the wallet, with the WalletTest helpers for sign-in,
 * uploads and opening the wallet. After real-name authentication is approved, a bank-details
 * screen leads to a card-photo screen whose submit returns to the wallet in review. A second
 * approval by the stub server turns the wallet button into withdrawal once the first wallet
 * reloads. A second test checks that the wallet refuses without a real name and that the details
 * screen refuses non-Chinese fields.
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
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Binding a withdrawal account from the wallet. */
@RunWith(AppRunner.class)
public class AccountTest {
	/**
	 * The reset here runs before each test only.
	 */
	@Before
	public void cleanServer() {
		StubServer.reset();
	}

	@Test
	public void aCardIsBoundWithItsPhotoAndReviewed() throws Exception {
		MainActivity main = WalletTest.signIn(true);
		WalletTest.upload(main, "/adviser/v1/real_name", "authImg", "name", "李四", "identity", "11010119900307001X");
		// This first approval covers the real-name upload above, which is what makes the button
		// offer binding.
		StubServer.review("default", WalletTest.PHONE, true);
		ActivityController<UserWalletActivity> wallet = WalletTest.openWallet(main);
		assertEquals("绑定提现账号", text(wallet.get(), R.id.btn_account));
		wallet.get().findViewById(R.id.btn_account).performClick();

		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class,
				next(wallet.get(), BindAccountActivity.class)).setup().get();
		type(bind, R.id.edit_bank_type, "工商银行");
		type(bind, R.id.edit_account_open, "浦东支行");
		type(bind, R.id.edit_account_num, "6222020000000001");
		type(bind, R.id.edit_account_name, "李四");
		bind.findViewById(R.id.btn_next).performClick();
		// The details move to the photo step as intent extras; the account number is checked as
		// one of them.
		Intent step2 = next(bind, AddAccountImageActivity.class);
		assertEquals("6222020000000001", step2.getStringExtra("account_num"));

		final AddAccountImageActivity photo = Robolectric.buildActivity(AddAccountImageActivity.class, step2).setup().get();
		Host.pickPhoto(photo, R.id.card_photo);
		photo.findViewById(R.id.btn_submit_bind).performClick();
		final Intent[] started = new Intent[1];
		// The array lets the lambda keep the intent it popped, since polling again would return
		// the next one.
		assertTrue(Host.waitFor(() -> (started[0] = shadowOf(photo).getNextStartedActivity()) != null));
		assertEquals(UserWalletActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("提现账号绑定申请已提交", ShadowToast.getTextOfLatestToast());
		final UserWalletActivity shown = Robolectric.buildActivity(UserWalletActivity.class, started[0]).setup().get();
		// A fresh wallet, built from the intent the photo screen started, shows the binding as
		// under review.
		assertTrue(Host.waitFor(() -> text(shown, R.id.btn_account).equals("提现账号审核中")));

		// approved by the back office, the card allows withdrawing; the first wallet reloads on return
		StubServer.review("default", WalletTest.PHONE, true);
		wallet.pause().resume();
		assertTrue(Host.waitFor(() -> text(wallet.get(), R.id.btn_account).equals("申请提现")));
	}

	@Test
	public void accountStepsStopOnWhatTheyRefuse() throws Exception {
		UserWalletActivity wallet = WalletTest.openWallet(WalletTest.signIn(false)).get();
		wallet.findViewById(R.id.btn_account).performClick();
		// Without real-name data the button only shows this toast and starts nothing.
		assertEquals("请先到个人资料页面挂靠楼盘再实名认证", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wallet).getNextStartedActivity());

		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
		// Each case breaks exactly one Chinese-only field and gives the toast expected for it,
		// while the account number stays valid.
		String[][] cases = {
				{"ICBC", "浦东支行", "李四", "银行类型只能输入中文"},
				{"工商银行", "Pudong", "李四", "开户行只能输入中文"},
				{"工商银行", "浦东支行", "李4", "开户姓名只能输入中文"}};
		type(bind, R.id.edit_account_num, "6222020000000001");
		for (String[] c : cases) {
			type(bind, R.id.edit_bank_type, c[0]);
			type(bind, R.id.edit_account_open, c[1]);
			type(bind, R.id.edit_account_name, c[2]);
			bind.findViewById(R.id.btn_next).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// The case's toast is the failure message, so a failing case names itself.
			assertNull(c[3], shadowOf(bind).getNextStartedActivity());
		}
	}
}
