/*
 * Tests the wallet screen against the StubServer and provides the helpers that WithdrawTest
 * imports. Those helpers sign the wallet account in, upload a photo form, open the wallet from the
 * profile tab and collect on-screen texts. A test calls signIn, may seed server state with
 * ListHelper.call or upload, and then calls openWallet. openWallet clears the cached user info, so
 * the profile tab refetches it before the wallet opens. The exchanges shown convert coins to sycee
 * at 100 to 1: 300 coins give 3 and 200 give 2. The broadcast test checks that the refresh and
 * first-auth broadcasts still end on the binding screen.
 */
package com.calrenor.wuling.ui.user;

import static com.calrenor.wuling.host.Host.next;
import static com.calrenor.wuling.host.Host.text;
import static com.calrenor.wuling.host.Host.type;
import static com.calrenor.wuling.ui.customer.ListHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.uploadfile.RequestInterface;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The wallet of the "me" tab: exchanging coins and the wallet records. Holds the helpers of the wallet tests. */
@RunWith(AppRunner.class)
public class WalletTest {
	/** The stand-in's adviser with 350 coins to start with. */
	static final String PHONE = "13800000012";

	@Before
	public void cleanServer() {
		// Each test seeds its own server state, so the stub server is cleared first.
		StubServer.reset();
	}

	/** Signs the wallet adviser in; with bound, the back office has approved its building. */
	static MainActivity signIn(boolean bound) throws Exception {
		// the city that the login's city choice stores
		SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setInt("user_city", 1);
		// The stored city choice must be in place before signing in, since the sign-in is what
		// reads it.
		MainActivity main = Host.signIn(PHONE, "123456", "default");
		// The binding goes straight to the API and is approved at once, so the account starts with
		// an approved building without passing through the edit screen.
		if (bound) {
			call("/adviser/v1/bind_project", "projectId", "1001");
			StubServer.review("default", PHONE, true);
		}
		return main;
	}

	/** An upload with a photo as the app sends it; fails unless the stand-in accepts it. */
	static void upload(Activity context, String path, String part, String... params) throws Exception {
		// params are read as key, value pairs, so ("name", "a", "id", "b") gives two entries; an
		// odd count throws on the last key.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		// 1 is a sentinel that the callback replaces with the response code; a real code of 1
		// would keep the wait running until it times out.
		final int[] code = {1};
		// A blank 20 by 20 bitmap stands as the photo sent under part.
		new RequestInterface().requestServer(context, path, map, part, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888),
				r -> code[0] = r.getCode());
		assertTrue(Host.waitFor(() -> code[0] != 1));
		// Success is code 0; the path serves as the assertion message, so a failure names the
		// endpoint.
		assertEquals(path, 0, code[0]);
	}

	/** The wallet as the "me" tab opens it, with its figures loaded. */
	static ActivityController<UserWalletActivity> openWallet(MainActivity main) throws Exception {
		// Clearing the cached info makes the wait below see a fresh fetch rather than what the
		// sign-in left.
		WulingApplication.setUserInfo(null);
		main.findViewById(R.id.v_self).performClick();
		assertTrue(Host.waitFor(() -> WulingApplication.getUserInfo() != null));
		main.findViewById(R.id.wallet_lay).performClick();
		ActivityController<UserWalletActivity> wallet = Robolectric.buildActivity(UserWalletActivity.class,
				next(main, UserWalletActivity.class)).setup();
		final Activity activity = wallet.get();
		// The account button's label is set once the wallet figures load, so an empty label means
		// they have not arrived yet.
		assertTrue(Host.waitFor(() -> !text(activity, R.id.btn_account).isEmpty()));
		return wallet;
	}

	/**
	 * Gathers every text under the window's decor view, so a test can look for a row by its
	 * content.
	 */
	static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		Host.texts(activity.getWindow().getDecorView(), out);
		return out;
	}

	@Test
	public void exchangingCoinsUpdatesTheWallet() throws Exception {
		final UserWalletActivity wallet = openWallet(signIn(false)).get();
		assertEquals("350", text(wallet, R.id.coins));
		assertEquals("0", text(wallet, R.id.sycee));
		// An account with no card bound is offered the binding button rather than a withdrawal.
		assertEquals("绑定提现账号", text(wallet, R.id.btn_account));
		type(wallet, R.id.edit_coins, "300");
		wallet.findViewById(R.id.btn_change).performClick();
		// 350 - 300 leaves 50 coins, and 300 / 100 gives 3 sycee; the input is cleared afterwards.
		assertTrue(Host.waitFor(() -> text(wallet, R.id.coins).equals("50")));
		assertEquals("3", text(wallet, R.id.sycee));
		assertEquals("", text(wallet, R.id.edit_coins));
	}

	@Test
	public void anExchangeOutsideTheRulesIsRefused() throws Exception {
		final UserWalletActivity wallet = openWallet(signIn(false)).get();
		// Each case breaks exactly one rule, in order: empty input, zero, more than the 350 held
		// (400 is a multiple of 100), and a value within the balance that is not a multiple of
		// 100.
		String[][] cases = {{"", "您还没输入数字哦"}, {"0", "输入数值必须大于0"}, {"400", "您的铜钱数不够"}, {"250", "请输入100的整数倍"}};
		for (String[] c : cases) {
			type(wallet, R.id.edit_coins, c[0]);
			wallet.findViewById(R.id.btn_change).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void walletRecordsListTheExchange() throws Exception {
		MainActivity main = signIn(false);
		// The exchange is made through the API before the wallet opens, so the records already
		// hold it.
		call("/coinsSycee/v1/coins_to_sycee", "coins", "200");
		UserWalletActivity wallet = openWallet(main).get();
		// The menu item is passed to the handler directly, with no menu inflated.
		wallet.onOptionsItemSelected(new RoboMenuItem(R.id.wallet_detail));
		final WalletDetailActivity records = Robolectric.buildActivity(WalletDetailActivity.class,
				next(wallet, WalletDetailActivity.class)).setup().get();
		assertTrue(Host.waitFor(() -> texts(records).contains("-200个铜钱")));
		List<String> shown = texts(records);
		// newest first: the sycee earned, then the coins spent
		assertTrue(shown.toString(), shown.indexOf("2个元宝") < shown.indexOf("-200个铜钱"));
		assertTrue(shown.toString(), shown.contains("兑换元宝"));
	}

	@Test
	public void aFirstAuthAfterARefreshStillOpensTheBinding() throws Exception {
		ActivityController<UserWalletActivity> wallet = openWallet(signIn(true));
		// a bound card's "refreshdata" reloads the wallet on the next resume
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refreshdata"));
		shadowOf(Looper.getMainLooper()).idle();
		wallet.pause().resume();
		// a later real-name submission still leads to the binding
		WulingApplication.getUserInfo().setAuthStatus(1);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("firstauth"));
		shadowOf(Looper.getMainLooper()).idle();
		wallet.pause().resume();
		// next asserts that the wallet started BindAccountActivity.
		next(wallet.get(), BindAccountActivity.class);
	}
}
