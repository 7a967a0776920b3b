/*
 * Drives SearchCustomerActivity through the fragments it swaps into frame_content: history when
 * the field is empty, suggestions while text is typed, and results after Enter. Opening a result
 * adds that customer to the history, which the delete button clears again. current, list and shows
 * read the active fragment, its pull-to-refresh ListView and every text in the window; the test
 * polls them with waitFor.
 */
package com.calrenor.wuling.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Customer search: history of opened customers, suggestions while typing, results on Enter. */
@RunWith(AppRunner.class)
public class SearchCustomerTest {

	@Before
	@After
	public void cleanServer() {
		// Runs both before and after each test, so the saved customers do not reach other test
		// classes.
		StubServer.reset();
	}

	@Test
	public void searchSuggestsFindsAndRemembersOpenedCustomers() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		// Only this customer's name contains "搜索"; the second one, 别人, must stay out of the
		// suggestions.
		String id = Host.request("/cust/v1/save", "custName", "搜索甲", "custPhone", "13911110001").getJsonObj()
				.getJSONObject("data").getString("id");
		Host.request("/cust/v1/save", "custName", "别人", "custPhone", "13911110002");
		// Menu item 1 of the main screen starts the search screen, which is then built from that
		// intent.
		shadowOf(main).clickMenuItem(1);
		final SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(Host.waitFor(() -> shows(search, "暂无搜索记录")));

		EditText field = (EditText) search.findViewById(R.id.edt_search);
		field.setText("搜索");
		assertTrue(Host.waitFor(() -> current(search) instanceof SearchThinkFragment && shows(search, "13911110001")));
		assertFalse(shows(search, "别人"));

		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// getWrappedAdapter counts only the data rows, so exactly one match must come back after
		// Enter.
		assertTrue(Host.waitFor(() -> current(search) instanceof SearchResultFragment
				&& ((HeaderViewListAdapter) list(search).getAdapter()).getWrappedAdapter().getCount() == 1));
		// Tapping the result must open the detail screen for the saved customer's id.
		list(search).performItemClick(null, 1, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("customerId"));

		field.setText("");
		// Emptying the field brings back the history, which now lists the customer just opened.
		assertTrue(Host.waitFor(() -> current(search) instanceof SearchHistoryFragment && shows(search, "搜索甲")));
		current(search).getView().findViewById(R.id.v_delete_history).performClick();
		assertTrue(Host.waitFor(() -> shows(search, "暂无搜索记录") && !shows(search, "搜索甲")));
	}

	private static Fragment current(SearchCustomerActivity search) {
		return search.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	@SuppressWarnings("unchecked")
	private static ListView list(SearchCustomerActivity search) {
		// The unchecked cast assumes the fragment's R.id.list view is a pull-to-refresh view
		// wrapping a ListView.
		return ((PullToRefreshAdapterViewBase<ListView>) current(search).getView().findViewById(R.id.list)).getRefreshableView();
	}

	/**
	 * Gathers every text under the window's decor view and checks for an exact match.
	 */
	private static boolean shows(SearchCustomerActivity search, String text) {
		List<String> texts = new ArrayList<String>();
		Host.texts(search.getWindow().getDecorView(), texts);
		return texts.contains(text);
	}
}
