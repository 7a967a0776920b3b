/*
 * Checks claiming customers from the pool tab and how both the pool and the customer list recover
 * after an offline load and after an empty answer. Each test starts from ListHelper.freshServer
 * and signs in. It reaches the pool either through the home screen's v_robguest tab or through
 * RobGuestListActivity, and reads rows with the ListHelper helpers. Offline loads are made by
 * setting the connectivity shadow's active network to null, then restoring the saved network
 * before btnReLoad.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import static com.calrenor.wuling.ui.customer.ListHelper.call;
import static com.calrenor.wuling.ui.customer.ListHelper.row;
import static com.calrenor.wuling.ui.customer.ListHelper.rows;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Claiming customers from the tenant's pool, and how the lists recover from empty and offline loads. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ClaimTest {

	@Before
	public void cleanServer() throws Exception {
		ListHelper.freshServer();
	}

	/**
	 * Returns the pool's list only while frame_content holds RobGuestCustomerFragment and null
	 * otherwise, so waits keep polling until the tab is in place.
	 */
	static ListView pool(MainActivity main) {
		Object tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
		return tab instanceof RobGuestCustomerFragment ? ((RobGuestCustomerFragment) tab).mPullToRefreshListView.getRefreshableView() : null;
	}

	@Test
	public void aTapClaimsAPoolCustomerWhoLeavesThePoolForTheList() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		main.findViewById(R.id.v_robguest).performClick();
		assertTrue(Host.waitFor(() -> pool(main) != null && rows(pool(main)) == 3));
		ListView list = pool(main);
		// Finds 陈先生's row index. The click position adds the header count, because
		// performItemClick counts headers too.
		int chen = 0;
		while (!texts(row(list, chen)).contains("陈先生")) {
			chen++;
		}
		list.performItemClick(row(list, chen), list.getHeaderViewsCount() + chen, 0);
		// A successful claim shows 抢客成功 and the pool drops from 3 rows to 2.
		assertTrue(Host.waitFor(() -> "抢客成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 2));
		assertFalse(texts(list).contains("陈先生"));

		main.findViewById(R.id.v_customer).performClick();
		// The claimed customer is the only row in the customer list.
		assertTrue(Host.waitFor(() -> Host.customers(main) != null && rows(Host.list(main)) == 1));
		assertEquals("陈先生", texts(row(Host.list(main), 0)).get(0));
	}

	@Test
	public void robGuestListActivityShowsThePoolOnItsOwn() throws Exception {
		Host.signIn("13800000001", "123456", "default");
		RobGuestListActivity screen = Robolectric.buildActivity(RobGuestListActivity.class).setup().get();
		assertEquals("抢客列表", screen.getSupportActionBar().getTitle());
		RobGuestCustomerFragment tab = (RobGuestCustomerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame_content);
		assertTrue(Host.waitFor(() -> rows(tab.mPullToRefreshListView.getRefreshableView()) == 3));
	}

	@Test
	public void listsReloadAgainAfterAnEmptyOrOfflineLoad() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		main.findViewById(R.id.v_robguest).performClick();
		assertTrue(Host.waitFor(() -> pool(main) != null && rows(pool(main)) == 3));
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Keeps the current network so it can be restored after the offline reload.
		NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		// Menu.FIRST refreshes the current tab, which with no network shows v_load_failed.
		shadowOf(main).clickMenuItem(Menu.FIRST);
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.v_load_failed).isShown()));
		network.setActiveNetworkInfo(online);
		main.findViewById(R.id.btnReLoad).performClick();
		assertTrue(Host.waitFor(() -> rows(pool(main)) == 3 && !main.findViewById(R.id.v_load_failed).isShown()));

		// the whole pool is taken: the refresh answers empty, and a later refresh still loads
		for (Object o : (JSONArray) call("/cust/v1/qiang_ke_list")) {
			call("/cust/v1/qiang_ke", "custintentAgentId", ((JSONObject) o).getString("id"));
		}
		View loading = main.findViewById(R.id.v_loading);
		// Runs twice to check that a refresh after an empty answer still starts a load: the
		// loading view shows and then hides behind no_data.
		for (int i = 0; i < 2; i++) {
			shadowOf(main).clickMenuItem(Menu.FIRST);
			assertEquals(View.VISIBLE, loading.getVisibility());
			assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE && main.findViewById(R.id.no_data).isShown()));
		}

		// the paged customer list, which now holds the pool's three, the same way
		main.findViewById(R.id.v_customer).performClick();
		// The customer list now holds the three claimed customers.
		assertTrue(Host.waitFor(() -> Host.customers(main) != null && rows(Host.list(main)) == 3));
		network.setActiveNetworkInfo(null);
		// Switching to v_visit_order with no network makes the customer list's load fail the same
		// way.
		main.findViewById(R.id.v_visit_order).performClick();
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.v_load_failed).isShown()));
		network.setActiveNetworkInfo(online);
		main.findViewById(R.id.btnReLoad).performClick();
		assertTrue(Host.waitFor(() -> rows(Host.list(main)) == 3 && !main.findViewById(R.id.v_load_failed).isShown()));
	}
}
