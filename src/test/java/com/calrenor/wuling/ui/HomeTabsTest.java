/*
 * Drives the home screen after a fresh server and sign-in for every test. Bottom tabs replace the
 * fragment in frame_content, title icons launch screens, two back presses leave, and first-use
 * guides show once. open taps a tab and polls until the expected fragment fills the container.
 * titleIcon taps a visible icon and returns the started screen's class name for comparison. The
 * configuration fixes the screen qualifiers at 400 by 1200 dp for every test.
 */
package com.calrenor.wuling.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.guide.GuideController;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ui.customer.CustomersFragment;
import com.calrenor.wuling.ui.customer.ListHelper;
import com.calrenor.wuling.ui.customer.OutdateCustomerFragment;
import com.calrenor.wuling.ui.customer.OutdateSettingActivity;
import com.calrenor.wuling.ui.customer.RobGuestCustomerFragment;
import com.calrenor.wuling.ui.customer.SearchCustomerActivity;
import com.calrenor.wuling.ui.more.MoreFragment;
import com.calrenor.wuling.ui.sms.SendSmsActivity;
import com.calrenor.wuling.ui.user.MyProfileFragment;
import com.calrenor.wuling.ui.user.WorkReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.rows;
import static com.calrenor.wuling.ui.customer.ListHelper.started;
import static com.calrenor.wuling.ui.customer.ListHelper.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen: its bottom tabs, the title icons, leaving with back, the unread dot, the guides. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomeTabsTest {
	private MainActivity main;

	@Before
	public void signIn() throws Exception {
		ListHelper.freshServer();
		main = Host.signIn("13800000001", "123456", "default");
	}

	private Fragment tab() {
		// Whatever fragment currently fills the container counts as the open tab.
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	/** Taps a bottom tab and waits for its fragment. */
	private void open(int tabId, Class<?> fragment) throws Exception {
		main.findViewById(tabId).performClick();
		// The fragment swap is applied through the main looper, so it is polled rather than
		// asserted at once.
		assertTrue(Host.waitFor(() -> fragment.isInstance(tab())));
		started(main);
	}

	private String titleIcon(int iconId) throws Exception {
		// The icon must be visible, not just present in the layout, before the tap.
		assertTrue(main.findViewById(iconId).isShown());
		main.findViewById(iconId).performClick();
		return startedClass(main);
	}

	@Test
	public void tabsSwapTheirFragmentsAndTheTitleIconsActOnThem() throws Exception {
		assertTrue(tab() instanceof CustomersFragment);
		started(main);
		assertEquals(SearchCustomerActivity.class.getName(), titleIcon(R.id.icon_1));

		open(R.id.v_outdate, OutdateCustomerFragment.class);
		assertEquals("超期客户", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertEquals(OutdateSettingActivity.class.getName(), titleIcon(R.id.icon_2));

		open(R.id.v_robguest, RobGuestCustomerFragment.class);
		// The claim tab shows neither title icon.
		assertFalse(main.findViewById(R.id.icon_1).isShown() || main.findViewById(R.id.icon_2).isShown());

		open(R.id.v_self, MyProfileFragment.class);
		assertEquals(WorkReportActivity.class.getName(), titleIcon(R.id.icon_2));

		open(R.id.v_more, MoreFragment.class);
		assertFalse(main.findViewById(R.id.icon_2).isShown());

		add("张三", "13900005001");
		open(R.id.v_customer, CustomersFragment.class);
		// After add, the list is waited on until it holds exactly one row, and only then is its
		// icon tapped.
		assertTrue(Host.waitFor(() -> rows(((CustomersFragment) tab()).mPullToRefreshListView.getRefreshableView()) == 1));
		assertEquals(SendSmsActivity.class.getName(), titleIcon(R.id.icon_2));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first press only shows the exit tip. The second is sent straight after, with no
		// looper time between, so it lands inside the two-second window and finishes the activity.
		assertEquals(main.getString(R.string.app_exist_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	private static boolean showing(FragmentManager fragments, String tag) {
		DialogFragment guide = (DialogFragment) fragments.findFragmentByTag(tag);
		// False when the fragment is absent, its dialog is not yet made, or the dialog is not
		// showing.
		return guide != null && guide.getDialog() != null && guide.getDialog().isShowing();
	}

	/** Waits for the guide, then closes it as the user does. */
	private void shownOnce(Callable<FragmentManager> fragments, String tag) throws Exception {
		assertTrue(tag, Host.waitFor(() -> showing(fragments.call(), tag)));
		((DialogFragment) fragments.call().findFragmentByTag(tag)).getDialog().cancel();
		Host.waitFor(() -> !showing(fragments.call(), tag));
	}

	@Test
	public void guidesShowOnceAndNotAgain() throws Exception {
		open(R.id.v_more, MoreFragment.class);
		GuideController guides = GuideController.newInstance(RuntimeEnvironment.getApplication());
		for (String key : new String[] {GuideController.GUIDE_OUTDATA_KEY, GuideController.GUIDE_SLIDE_LEFT_KEY,
				GuideController.GUIDE_ADD_CUSTOMER_FROM_CONTACTS_KEY, GuideController.GUIDE_SEND_MSG_KEY}) {
			// Each of the four guide keys is set back to unseen, so every guide is due again.
			guides.setGuideOpened(key, false);
		}
		// List guides live in the current tab's child manager. tab() is read on each call because
		// the fragment changes with every switch.
		Callable<FragmentManager> list = () -> tab().getChildFragmentManager();
		Callable<FragmentManager> home = main::getSupportFragmentManager;
		open(R.id.v_customer, CustomersFragment.class);
		// With an empty list the first-add guide appears. The outdate guide belongs to the
		// activity's own manager.
		shownOnce(list, "first add");
		open(R.id.v_outdate, OutdateCustomerFragment.class);
		shownOnce(home, "out data");
		add("张三", "13900005001");
		open(R.id.v_customer, CustomersFragment.class);
		shownOnce(list, "customer item");
		shownOnce(list, "send msg"); // follows the item guide

		open(R.id.v_outdate, OutdateCustomerFragment.class);
		open(R.id.v_customer, CustomersFragment.class);
		assertTrue(Host.waitFor(() -> rows(((CustomersFragment) tab()).mPullToRefreshListView.getRefreshableView()) == 1));
		// This makes one pass: waitFor idles the looper for 100 ms, finds the condition true and
		// returns, giving any due guide a chance to appear before the check.
		Host.waitFor(() -> true);
		assertFalse(showing(home.call(), "out data") || showing(list.call(), "customer item")
				|| showing(list.call(), "send msg"));
	}
}
