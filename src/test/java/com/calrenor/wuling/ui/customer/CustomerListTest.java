/*
 * Covers the home screen's customer list against the stub server. The tests cover paging with
 * pull-to-refresh and load-more, the sort buttons, and the filter dialog on both the home screen
 * and CustomersListActivity. They also cover adding a customer once a building is bound and
 * binding an old customer from the popup menu. Each test starts from a fresh server and signs in.
 * Customers are added through the server, and the list is then read row by row through ListHelper.
 */
package com.calrenor.wuling.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.widget.dialog.CustomerFilterDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.calrenor.wuling.host.Host.customers;
import static com.calrenor.wuling.host.Host.list;
import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.call;
import static com.calrenor.wuling.ui.customer.ListHelper.clickIn;
import static com.calrenor.wuling.ui.customer.ListHelper.drag;
import static com.calrenor.wuling.ui.customer.ListHelper.row;
import static com.calrenor.wuling.ui.customer.ListHelper.rows;
import static com.calrenor.wuling.ui.customer.ListHelper.started;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static com.calrenor.wuling.ui.customer.ListHelper.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's customer list: pages, sorting, the filter dialog, adding and binding customers. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerListTest {

	/**
	 * Each test starts with no customers, as the empty-list checks right after sign-in show.
	 */
	@Before
	public void cleanServer() throws Exception {
		ListHelper.freshServer();
	}

	static String name(ListView list, int i) {
		// The first text in the row at position i, which the tests read as the customer's name, or
		// the phone for a bound old customer.
		return texts(row(list, i)).get(0);
	}

	@Test
	public void listComesInPagesOfTwentyWithRefreshAndLoadMore() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.v_nodata).isShown()));
		assertTrue(texts(main.findViewById(R.id.v_nodata)).get(0).startsWith("您还没有客户哦"));

		for (int i = 0; i < 23; i++) {
			// Phones run from 13900001110 for i = 0 to 13900001132 for i = 22.
			add("客户" + i, "139000011" + (10 + i));
		}
		// an empty list can't be pulled; the tab's next visit loads it
		CustomersFragment empty = customers(main);
		// Leaving and reopening the customer tab replaces the fragment, which then loads the first
		// page of 20.
		main.findViewById(R.id.v_outdate).performClick();
		Host.waitFor(() -> customers(main) == null);
		main.findViewById(R.id.v_customer).performClick();
		assertTrue(Host.waitFor(() -> customers(main) != null && customers(main) != empty && rows(list(main)) == 20));
		// The newest customer comes first, so 客户22 heads the page.
		assertEquals("客户22", name(list(main), 0));

		add("客户23", "13900001199");
		PullToRefreshBase<?> pull = customers(main).mPullToRefreshListView;
		// Dragging down from y 100 to 700 refreshes; the new customer tops the list while the page
		// stays at 20 rows.
		drag(pull, 200, 100, 200, 700);
		assertTrue(Host.waitFor(() -> "客户23".equals(name(list(main), 0))));
		assertEquals(20, rows(list(main)));

		pullUp(pull, list(main));
		// Load-more appends the remaining 4, making 24 rows.
		assertTrue(Host.waitFor(() -> rows(list(main)) == 24));
		pullUp(pull, list(main));
		// A second load-more finds nothing, leaves pulling from the start only, and shows the
		// all-loaded toast.
		assertTrue(Host.waitFor(() -> pull.getMode() == PullToRefreshBase.Mode.PULL_FROM_START));
		assertEquals(main.getString(R.string.all_data_loaded), ShadowToast.getTextOfLatestToast());
		assertEquals(24, rows(list(main)));
	}

	/** Drags the list's last row up, once the last pull has settled. */
	static void pullUp(PullToRefreshBase<?> pull, ListView list) throws Exception {
		// Waits for the previous pull to settle back at scroll 0, so the next drag begins a new
		// pull.
		Host.waitFor(() -> pull.getState() == PullToRefreshBase.State.RESET && pull.getScrollY() == 0);
		toEnd(list);
		// Drags from y 700 up to 100 once the last row is visible, which asks for the next page.
		drag(pull, 200, 700, 200, 100);
	}

	@Test
	public void sortsAndTheFilterDialogReloadTheList() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		add("预算三", "13900001201", "buyBudget", "3", "intentionLevel", "1");
		add("预算七", "13900001202", "buyBudget", "7", "intentionLevel", "2");
		String followed = add("预算一", "13900001203", "buyBudget", "1", "intentionLevel", "1");
		// One follow-up record and one reminder give the visit and reminder sorts a customer to
		// put first.
		call("/followRecord/v1/save", "custintentAdviserId", followed, "remark", "回访过");
		String reminded = add("有提醒", "13900001204", "intentionLevel", "1");
		call("/cust/v1/edit_remind", "id", reminded, "remindTime", "2030-01-01 10:00", "beforeRemindType", "0", "remindType", "2", "remindRemark", "1");

		// The first tap sorts by budget from highest, 7 then 3; the second tap reverses the order
		// and puts 预算一 on top.
		main.findViewById(R.id.v_totalmoney_order).performClick();
		assertTrue(Host.waitFor(() -> rows(list(main)) == 4 && "预算七".equals(name(list(main), 0))));
		assertEquals("预算三", name(list(main), 1));
		main.findViewById(R.id.v_totalmoney_order).performClick();
		assertTrue(Host.waitFor(() -> rows(list(main)) == 4 && "预算一".equals(name(list(main), 0))));
		main.findViewById(R.id.v_alert_order).performClick();
		assertTrue(Host.waitFor(() -> rows(list(main)) == 4 && "有提醒".equals(name(list(main), 0))));
		main.findViewById(R.id.v_visit_order).performClick();
		assertTrue(Host.waitFor(() -> rows(list(main)) == 4 && "预算一".equals(name(list(main), 0))));

		assertTrue(Host.waitFor(() -> customers(main).filters != null));
		pickFilter(main, "意向级别", "B");
		// Filtering on B leaves one customer, 预算七, the only one added with intentionLevel 2.
		assertTrue(Host.waitFor(() -> rows(list(main)) == 1 && "预算七".equals(name(list(main), 0))));

		// the list screen of its own filters its list the same way
		CustomersListActivity screen = Robolectric.buildActivity(CustomersListActivity.class).setup().get();
		// This screen loads the same four customers and its own filter data.
		assertTrue(Host.waitFor(() -> rows(list(screen)) == 4 && customers(screen).filters != null));
		pickFilter(screen, "意向级别", "B");
		assertTrue(Host.waitFor(() -> rows(list(screen)) == 1 && "预算七".equals(name(list(screen), 0))));
	}

	/** Picks one option of one filter group in the filter dialog and finishes it. */
	static void pickFilter(FragmentActivity host, String group, String option) throws Exception {
		host.findViewById(R.id.img_filter).performClick();
		Host.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("filter_tag") != null);
		android.app.Dialog dialog = CustomerFilterDialog.newInstance().getDialog();
		ListView groups = (ListView) dialog.findViewById(R.id.listView1);
		ListView options = (ListView) dialog.findViewById(R.id.listView2);
		Host.waitFor(() -> groups.getChildCount() > 0);
		// Group and option are found by their text, and the same index serves as both position and
		// id in the click.
		int g = texts(groups).indexOf(group);
		groups.performItemClick(groups.getChildAt(g), g, g);
		assertTrue(Host.waitFor(() -> texts(options).contains(option)));
		int o = texts(options).indexOf(option);
		options.performItemClick(options.getChildAt(o), o, o);
		// Finishing the dialog applies the choice and reloads the list.
		clickIn(host, "filter_tag", R.id.btn_filter_finish);
	}

	@Test
	public void addingWaitsForABoundBuildingThenReloadsTheList() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.v_nodata).isShown()));
		started(main);
		// Without a bound building, adding a customer shows a result dialog, and its OK leads to
		// the user info edit screen.
		main.findViewById(R.id.l_add_customer).performClick();
		String dialogTag = "com.calrenor.wuling.fragment.dialog.HttpResultDialog";
		clickIn(main, dialogTag, R.id.http_result_ok);
		Intent edit = started(main);
		assertEquals("com.calrenor.wuling.ui.user.UserInfoEditActivity", edit.getComponent().getClassName());

		// the building is bound on the edit screen and approved by the back office
		call("/adviser/v1/bind_project", "projectId", "1001");
		// The building binding is approved on the stub server, and a customer is added, before the
		// edit screen's result returns.
		StubServer.review("default", "13800000001", true);
		add("先到的", "13900001401");
		// An OK result from the edit screen makes the list reload and show the added customer.
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent());
		assertTrue(Host.waitFor(() -> rows(list(main)) == 1));
	}

	@Test
	public void oldCustomersBoundFromThePopupMenuJoinTheList() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.v_nodata).isShown()));
		started(main);
		// Menu item 2 opens a popup window, read back as the application's latest popup.
		shadowOf(main).clickMenuItem(2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.l_bind_customer).performClick();
		Intent binding = started(main);
		assertEquals(CustomerBindOldActivity.class.getName(), binding.getComponent().getClassName());

		CustomerBindOldActivity bind = Robolectric.buildActivity(CustomerBindOldActivity.class, binding).setup().get();
		((EditText) bind.findViewById(R.id.edt_phone)).setText("13700000009");
		bind.findViewById(R.id.btn_bind).performClick();
		// Binding is complete once the success toast shows.
		assertTrue(Host.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		bind.finish();
		// The bind screen's result, delivered by hand, makes the list reload with the bound
		// customer, whose phone is the row's first text.
		shadowOf(main).receiveResult(binding, shadowOf(bind).getResultCode(), null);
		assertTrue(Host.waitFor(() -> rows(list(main)) == 1 && "13700000009".equals(name(list(main), 0))));
	}
}
