package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the detail, edit, follow-up and focus tests share: a fresh stand-in and the customer list they start from. */
final class DetailSteps {
	static final String ADVISER = "13800000001";

	private DetailSteps() {
	}

	/** Signs in on a fresh stand-in; the adviser's building binding is approved by the back office. */
	static void signIn() throws Exception {
		StubServer.reset();
		Host.signIn(ADVISER, "123456", "default");
		call("/adviser/v1/bind_project", "projectId", "1001");
		StubServer.review("default", ADVISER, true);
	}

	/** Calls a path of the stand-in as the signed-in adviser (the back office's or the customer's side of a job). */
	static JSONObject call(String path, String... keyValues) throws Exception {
		RequestResultBean result = Host.request(path, keyValues);
		assertTrue(path + " " + result.getJsonObj(), result.getStatus() == 200);
		return result.getJsonObj();
	}

	static String newCustomer(String... keyValues) throws Exception {
		return call("/cust/v1/save", keyValues).getJSONObject("data").getString("id");
	}

	/** The home screen with its customer list loaded. */
	static MainActivity home() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> rows(main).size() > 0));
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	static ListView listView(MainActivity main) {
		return list(main).mPullToRefreshListView.getRefreshableView();
	}

	static CustomersFragment list(MainActivity main) {
		return (CustomersFragment) main.getSupportFragmentManager().findFragmentByTag("customers_fragment_tag");
	}

	/** The customers the list shows, with their positions in the list view. */
	static List<Customer> rows(MainActivity main) {
		List<Customer> rows = new ArrayList<Customer>();
		ListView lv = listView(main);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Customer) {
				rows.add((Customer) item);
			}
		}
		return rows;
	}

	static int position(MainActivity main, String customerId) {
		ListView lv = listView(main);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Customer && ((Customer) item).id.equals(customerId)) {
				return i;
			}
		}
		throw new AssertionError("no row for " + customerId);
	}

	/** Taps the customer's row and opens the screen that the tap starts. */
	static CustomerDetailActivity openDetail(MainActivity main, String customerId) throws Exception {
		ListView lv = listView(main);
		lv.performItemClick(lv, position(main, customerId), 0);
		return detail(shadowOf(main).getNextStartedActivity());
	}

	static CustomerDetailActivity detail(Intent intent) throws Exception {
		final CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
		assertTrue(Host.waitFor(() -> info(detail).getView() != null && texts(detail).contains("客户来源")));
		return detail;
	}

	static <T extends Fragment> T tab(CustomerDetailActivity detail, Class<T> type) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static CustomerInfoFragment info(CustomerDetailActivity detail) {
		return tab(detail, CustomerInfoFragment.class);
	}

	static List<String> texts(android.app.Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view != null) {
			Host.texts(view, texts);
		}
		return texts;
	}
}
