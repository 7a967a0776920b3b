/*
 * Tests the withdrawal screen, which lists sycee records, sums the rows ticked and sends that sum
 * to a card picked in a bottom dialog. WalletTest's helpers and direct API calls build the account
 * state: an approved building, a real-name upload, two exchanges worth 2 and 1 sycee, a bound card
 * and then review approval. Rows are ticked by item clicks on the pull-to-refresh list, whose row
 * 0 is the header. The records screen is then checked for the pending application.
 */
package com.calrenor.wuling.ui.user;

import static com.calrenor.wuling.ui.customer.ListHelper.call;
import static com.calrenor.wuling.host.Host.next;
import static com.calrenor.wuling.host.Host.text;
import static com.calrenor.wuling.ui.user.WalletTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.fragment.dialog.BottomDialogFragment;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Withdrawing sycee to a bound card, and the withdrawal records. */
@RunWith(AppRunner.class)
public class WithdrawTest {
	@Before
	public void cleanServer() {
		// Both tests build their account state from scratch, so the stub server is cleared first.
		StubServer.reset();
	}

	/** The list of a screen's list fragment, once it holds rows. */
	private static ListView rows(FragmentActivity activity) throws Exception {
		// More than one child means at least one data row beyond the header has been laid out.
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		assertTrue(Host.waitFor(() -> list.getChildCount() > 1));
		return list;
	}

	/**
	 * A click toggles the row, so ticking the same row twice unticks it.
	 */
	private static void tick(ListView list, int row) {
		// row 0 is the pull-to-refresh header
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void tickedRecordsAreWithdrawnToTheCard() throws Exception {
		MainActivity main = WalletTest.signIn(true);
		WalletTest.upload(main, "/adviser/v1/real_name", "authImg", "name", "李四", "identity", "11010119900307001X");
		call("/coinsSycee/v1/coins_to_sycee", "coins", "200");
		call("/coinsSycee/v1/coins_to_sycee", "coins", "100");
		WalletTest.upload(main, "/bank/v1/bind_card", "cardImg", "cardType", "工商银行", "cardNum", "6222020000000001",
				"cardOwner", "李四", "cardOpen", "浦东支行");
		// The approval comes after both the real-name upload and the card upload, so both are
		// reviewed together.
		StubServer.review("default", WalletTest.PHONE, true);
		UserWalletActivity wallet = WalletTest.openWallet(main).get();
		// With a bound and approved card, the button offers a withdrawal instead of the binding.
		assertEquals("申请提现", text(wallet, R.id.btn_account));
		wallet.findViewById(R.id.btn_account).performClick();

		final WithdrawMoneyActivity withdraw = Robolectric.buildActivity(WithdrawMoneyActivity.class,
				next(wallet, WithdrawMoneyActivity.class)).setup().get();
		ListView list = rows(withdraw);
		// 200 and 100 coins exchanged give 2 + 1 = 3 sycee in all.
		assertTrue(Host.waitFor(() -> text(withdraw, R.id.totalGrain).equals("3元")));
		tick(list, 1);
		tick(list, 2);
		// Ticking both rows sums 2 + 1, so the whole 3 is chosen.
		assertEquals("3元", text(withdraw, R.id.current_totalGrain));
		withdraw.findViewById(R.id.btn_getmoney).performClick();
		ListView cards = (ListView) Host.dialog(withdraw.getSupportFragmentManager(), BottomDialogFragment.class.getName())
				.getDialog().findViewById(R.id.status_list);
		// A card row shows the bank and the card number separated by two spaces.
		assertEquals("工商银行  6222020000000001", ((TextView) cards.getChildAt(0)).getText().toString());
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast())));
		// After submitting, the screen starts a fresh copy of itself, which next checks.
		next(withdraw, WithdrawMoneyActivity.class);
		assertTrue(withdraw.isFinishing()); // the fresh copy replaces it, ticks and all

		// The menu item with id 1 is passed directly and starts the records screen, as next
		// checks.
		withdraw.onOptionsItemSelected(new RoboMenuItem(1));
		final WithdrawMoneyDetailActivity records = Robolectric.buildActivity(WithdrawMoneyDetailActivity.class,
				next(withdraw, WithdrawMoneyDetailActivity.class)).setup().get();
		rows(records);
		assertEquals("3元", text(records, R.id.apply_total_amount));
		// The whole 3 is applied for and none has been paid yet, matching the pending row below.
		assertEquals("0元", text(records, R.id.sucess_total_amount));
		List<String> shown = texts(records);
		assertTrue(shown.toString(), shown.contains("审核中"));
	}

	@Test
	public void nothingTickedIsNotWithdrawn() throws Exception {
		// No card is bound here; the screen is built without an intent, since only its list and
		// its checks matter.
		WalletTest.signIn(false);
		call("/coinsSycee/v1/coins_to_sycee", "coins", "200");
		WithdrawMoneyActivity withdraw = Robolectric.buildActivity(WithdrawMoneyActivity.class).setup().get();
		ListView list = rows(withdraw);
		tick(list, 1);
		// One tick selects the 2 sycee row; a second click on it drops the sum back to 0.
		assertEquals("2元", text(withdraw, R.id.current_totalGrain));
		tick(list, 1);
		assertEquals("0元", text(withdraw, R.id.current_totalGrain));
		withdraw.findViewById(R.id.btn_getmoney).performClick();
		// With nothing ticked, the screen shows a message dialog, and the card dialog is never
		// added.
		HttpResultDialog message = (HttpResultDialog) Host.dialog(withdraw.getSupportFragmentManager(), HttpResultDialog.class.getName());
		assertEquals("请选择申请提现数据", ((TextView) message.getDialog().findViewById(R.id.message)).getText().toString());
		assertNull(withdraw.getSupportFragmentManager().findFragmentByTag(BottomDialogFragment.class.getName()));
	}
}
