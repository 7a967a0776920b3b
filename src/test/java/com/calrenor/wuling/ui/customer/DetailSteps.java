package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;

import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the detail, edit, follow-up and focus tests share: a fresh stand-in and the detail screen opened from the list. */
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

	/** Taps the customer's row and opens the screen that the tap starts. */
	static CustomerDetailActivity openDetail(MainActivity main, String customerId) throws Exception {
		ListView lv = Host.list(main);
		lv.performItemClick(lv, Host.position(main, customerId), 0);
		return detail(shadowOf(main).getNextStartedActivity());
	}

	static CustomerDetailActivity detail(Intent intent) throws Exception {
		final CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
		assertTrue(Host.waitFor(() -> info(detail).getView() != null && texts(detail).contains("客户来源")));
		return detail;
	}

	static CustomerInfoFragment info(CustomerDetailActivity detail) {
		return Host.tab(detail, CustomerInfoFragment.class);
	}

	static List<String> texts(android.app.Activity activity) {
		return ListHelper.texts(activity.getWindow().getDecorView());
	}
}
