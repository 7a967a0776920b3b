/*
 * Tests the customer detail's follow-up tab and focused-building tab against the stub server. Each
 * test seeds data through the server and opens the detail from the home list. It then starts an
 * add screen from a tab and feeds that screen's result back to the detail through the save helper.
 * Finally it waits for the tab's list to show the change.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.calrenor.wuling.host.Host.tab;
import static com.calrenor.wuling.ui.customer.DetailSteps.call;
import static com.calrenor.wuling.ui.customer.DetailSteps.info;
import static com.calrenor.wuling.ui.customer.DetailSteps.texts;
import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail's follow-up records and focused buildings. */
@RunWith(AppRunner.class)
public class CustomerFocusVisitTest {

	@After
	public void seedAgain() {
		// Restores the seed data after each test.
		StubServer.reset();
	}

	/** Saves on an add screen opened from the detail and hands its result back, as the system does. */
	private static void save(CustomerDetailActivity detail, Intent intent, android.app.Activity screen) throws Exception {
		// The complete menu item saves, and the screen finishes only after the save's request
		// returns.
		shadowOf(screen).clickMenuItem(R.id.complete_menu);
		assertTrue(Host.waitFor(screen::isFinishing));
		// Separately built activities don't deliver results to each other, so the detail receives
		// the add screen's result here.
		shadowOf(detail).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static AddVisitRecordActivity visitScreen(Intent intent, String remark) {
		AddVisitRecordActivity add = Robolectric.buildActivity(AddVisitRecordActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.edt_remark)).setText(remark);
		return add;
	}

	@Test
	public void followUpRecordsAreListedAndAddedFromEitherTab() throws Exception {
		DetailSteps.signIn();
		String id = add("冯跟", "13955550001");
		call("/followRecord/v1/save", "custintentAdviserId", id, "remark", "电话沟通户型");
		CustomerDetailActivity detail = DetailSteps.openDetail(Host.home(), id);
		// Kept as one view so the later waits see the tab refresh after each save.
		final View visits = tab(detail, CustomerVisitFragment.class).getView();
		assertTrue(Host.waitFor(() -> texts(visits).contains("电话沟通户型")));

		visits.findViewById(R.id.bottom_add).performClick();
		Intent fromTab = shadowOf(detail).getNextStartedActivity();
		// The add screen is told which customer the record belongs to.
		assertEquals(id, fromTab.getStringExtra("customer_id"));
		save(detail, fromTab, visitScreen(fromTab, "带看样板间"));
		assertTrue(Host.waitFor(() -> texts(visits).contains("带看样板间")));

		// added from the info tab, the record shows on the follow-up tab too
		info(detail).getView().findViewById(R.id.btn_add_custvisit).performClick();
		// The info tab's button starts the same add screen, and the record must then show on the
		// follow-up tab too.
		Intent fromInfo = shadowOf(detail).getNextStartedActivity();
		save(detail, fromInfo, visitScreen(fromInfo, "约定下周签约"));
		assertTrue(Host.waitFor(() -> texts(visits).contains("约定下周签约")));
	}

	@Test
	public void focusedBuildingsAreAddedAndEditedAndTheListScrollsToTheRow() throws Exception {
		DetailSteps.signIn();
		String id = add("陈关", "13955550002");
		// Eight focused buildings with sort 1 to 8, so the next new one takes position 9.
		for (int i = 1; i <= 8; i++) {
			call("/cust/v1/save_update_concern", "custintentAdviserId", id, "sort", "" + i, "projectName", "楼盘" + i, "remark", "备注" + i);
		}
		CustomerDetailActivity detail = DetailSteps.openDetail(Host.home(), id);
		final FocusBuildingFragment focus = tab(detail, FocusBuildingFragment.class);
		final ListView list = focus.mPullToRefreshListView.getRefreshableView();
		assertTrue(Host.waitFor(() -> texts(focus.getView()).contains("楼盘1")));
		// Header rows shift list positions, and the scroll checks below count from this offset.
		final int header = list.getHeaderViewsCount();

		// a new focus found by the building search; the list then shows its last row
		focus.getView().findViewById(R.id.bottom_add).performClick();
		Intent add = shadowOf(detail).getNextStartedActivity();
		assertEquals(9, add.getIntExtra("focus_position", 0));
		final AddFocusBuildingActivity adding = Robolectric.buildActivity(AddFocusBuildingActivity.class, add).setup().get();
		((EditText) adding.findViewById(R.id.edt_building)).setText("滨江");
		final ListView found = (ListView) adding.findViewById(R.id.list_building);
		// Typing 滨江 is expected to match exactly one building, which the click fills in as 滨江花园.
		assertTrue(Host.waitFor(() -> found.getAdapter().getCount() == 1));
		found.performItemClick(found, 0, 0);
		assertEquals("滨江花园", ((EditText) adding.findViewById(R.id.edt_building)).getText().toString());
		((EditText) adding.findViewById(R.id.edt_remark)).setText("看中江景");
		save(detail, add, adding);
		assertTrue(Host.waitFor(() -> texts(focus.getView()).contains("看中江景")));
		// After the add, the list scrolls down: the first visible row is past the headers, and the
		// last visible row reaches the ninth row, at header + 8.
		assertTrue(Host.waitFor(() -> list.getFirstVisiblePosition() > header && list.getLastVisiblePosition() >= header + 8));
		assertTrue(texts(focus.getView()).contains("关注9"));

		// the first focus edited: saved in its place, and the list shows that row again
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// The row view is built directly from the wrapped adapter for position 0, the first focus,
		// and its edit icon starts the edit screen.
		row.findViewById(R.id.build_focus_edit_icon).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		AddFocusBuildingActivity editing = Robolectric.buildActivity(AddFocusBuildingActivity.class, edit).setup().get();
		assertEquals("楼盘1", ((EditText) editing.findViewById(R.id.edt_building)).getText().toString());
		((EditText) editing.findViewById(R.id.edt_remark)).setText("已交定金");
		save(detail, edit, editing);
		// The edit scrolls the list back so the first row is visible again.
		assertTrue(Host.waitFor(() -> texts(focus.getView()).contains("已交定金") && list.getFirstVisiblePosition() <= header));
		// The server still holds nine focuses, so editing replaced the first one rather than
		// adding another.
		assertEquals(9, call("/cust/v1/concern/list", "custintentAdviserId", id).getJSONArray("data").size());
	}
}
