/*
 * Drives the customer edit screen end to end under Robolectric against the stub server. Each test
 * signs in, adds a customer, opens its detail from the home list and then the edit screen from the
 * info tab's menu. The edit and submit helpers share the detail activity and the intent that
 * started the edit, so edit must run before submit in every test. Separately built activities
 * don't pass results to each other, so the tests hand each screen's result to its caller by hand.
 * They then check the info tab's texts and the record the server saved.
 */
package com.calrenor.wuling.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.calrenor.wuling.ui.customer.DetailSteps.call;
import static com.calrenor.wuling.ui.customer.DetailSteps.info;
import static com.calrenor.wuling.ui.customer.DetailSteps.texts;
import static com.calrenor.wuling.ui.customer.ListHelper.add;
import static com.calrenor.wuling.ui.customer.ListHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a customer from the detail's info tab: the fields, the head image and the addresses from the map. */
@RunWith(AppRunner.class)
public class CustomerEditTest {
	/**
	 * Set by edit and read by submit, which returns the edit's result to this detail and reads its
	 * info tab.
	 */
	private CustomerDetailActivity detail;
	/**
	 * The intent the detail started for the edit screen; submit passes it back with the result so
	 * the detail can match it to its request.
	 */
	private Intent editIntent;

	@After
	public void seedAgain() {
		// Restores the stub server's seed data so customers added by one test don't appear in the
		// next.
		StubServer.reset();
	}

	/** Opens the customer's detail from the list, then the edit screen from the info tab's menu. */
	private CustomerEditActivity edit(String id) throws Exception {
		MainActivity main = Host.home();
		detail = DetailSteps.openDetail(main, id);
		shadowOf(detail).clickMenuItem(R.id.action_customer_edit);
		// Robolectric only records the started activity, so the edit screen is built from this
		// intent below.
		editIntent = shadowOf(detail).getNextStartedActivity();
		// the region options are those the list has loaded by then
		assertTrue(Host.waitFor(() -> HttpUtil.getCityAreaList() != null));
		final CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class, editIntent).setup().get();
		// The edit screen counts as ready once its select area holds three rows, which the first
		// test then clicks at indexes 0, 1 and 2.
		assertTrue(Host.waitFor(() -> ((LinearLayout) edit.findViewById(R.id.customer_item_select)).getChildCount() == 3));
		return edit;
	}

	/** Submits the edit and hands its result to the info tab, as the system does. */
	private View submit(final CustomerEditActivity edit) throws Exception {
		shadowOf(edit).clickMenuItem(R.id.action_customer_edit_submit);
		// Submitting saves over the network, so the screen finishes some time after the click.
		assertTrue(Host.waitFor(edit::isFinishing));
		// A saved edit finishes with result code 551, and the detail is given that same code next.
		assertEquals(551, shadowOf(edit).getResultCode());
		shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Returns the info tab's view so the caller can wait for its refreshed texts.
		return info(detail).getView();
	}

	private static View dialogView(Activity activity, String tag) {
		// Runs pending main-thread work so the dialog fragment shown by the last click is attached
		// and can be found by its tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Works only for the edit screen, since the activity is cast to CustomerEditActivity.
		DialogFragment dialog = (DialogFragment) ((CustomerEditActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
		return dialog.getDialog().getWindow().getDecorView();
	}

	private static void ok(View dialog) {
		dialog.findViewById(R.id.btn_submit).performClick();
		// Lets the dismissal and the row update it triggers run before the caller reads the row.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Checks the option with this text in a dialog of attribute rows. */
	private static void check(View dialog, String option) {
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.area_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// A child that is not a group makes this pass scan the content's own direct children,
			// so options laid out flat are found as well.
			ViewGroup group = child instanceof ViewGroup ? (ViewGroup) child : content;
			for (int j = 0; j < group.getChildCount(); j++) {
				View v = group.getChildAt(j);
				if (v instanceof CompoundButton && option.equals(((CompoundButton) v).getText().toString())) {
					((CompoundButton) v).setChecked(true);
					// Stops at the first button whose text matches exactly; a later button with
					// the same text stays unchecked.
					return;
				}
			}
		}
		// Reached when no button carries that text, so a renamed option fails the test here
		// instead of leaving the choice unchanged.
		throw new AssertionError("no option " + option);
	}

	@Test
	public void editsTheCustomerAndTheInfoTabShowsTheChange() throws Exception {
		DetailSteps.signIn();
		// The customer starts with gender 1, emphasis 1,3 and buyCityId 101, which the assertions
		// at the end compare against.
		String id = add("孙编", "13922220001", "gender", "1", "intentionLevel", "2",
				"payType", "1", "emphasis", "1,3", "buyCityId", "101");
		final CustomerEditActivity edit = edit(id);
		// the list synced the customers' phones into the local table
		assertTrue(Host.waitFor(() -> DAOHelper.getCustomerPhoneDao(edit).queryForEq("c_phone", "13922220001").size() == 1));

		((EditText) edit.findViewById(R.id.edt_name)).setText("孙编辑");
		((EditText) edit.findViewById(R.id.edt_phone)).setText("13922220002");
		((EditText) edit.findViewById(R.id.edt_hometown)).setText("苏州");
		((EditText) edit.findViewById(R.id.edt_education)).setText("本科");
		((EditText) edit.findViewById(R.id.edt_house)).setText("租房");
		((EditText) edit.findViewById(R.id.edt_remark)).setText("周末来访");
		// Switches the gender, which the server afterwards holds as 2 instead of the added 1.
		edit.findViewById(R.id.radio_female).performClick();
		edit.findViewById(R.id.v_customer_status).performClick();
		ListView statuses = (ListView) dialogView(edit, "dailog_customer_status").findViewById(R.id.list);
		// Picks the third status, at position 2, which the info tab is expected to show as 丢失客户.
		statuses.performItemClick(statuses, 2, 2);
		edit.findViewById(R.id.v_birthday).performClick();
		// The wheels are set by index: year 90, month 4 and day 8 are expected to read back on the
		// info tab as 1990-05-09.
		View date = dialogView(edit, "dailog_date_picker");
		((com.calrenor.wuling.widget.timepicker.WheelView) date.findViewById(R.id.yearWheel)).setCurrentItem(90);
		((com.calrenor.wuling.widget.timepicker.WheelView) date.findViewById(R.id.monthWheel)).setCurrentItem(4);
		((com.calrenor.wuling.widget.timepicker.WheelView) date.findViewById(R.id.dayWheel)).setCurrentItem(8);
		date.findViewById(R.id.commit_btn).performClick();

		// the purchase region and the first group's rows; then the second single-choice group; then the multiple-choice group
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.customer_item_select);
		// The first row's dialog holds both the region and another single-choice group, so one OK
		// saves both 徐汇区 and C.
		rows.getChildAt(0).performClick();
		View area1 = dialogView(edit, "dailog_customer_area1");
		check(area1, "徐汇区");
		check(area1, "C");
		ok(area1);
		// The purchase region shows on the edit screen at once, before any save.
		assertEquals("徐汇区", ((TextView) edit.findViewById(R.id.txt_area_condition_value)).getText().toString());
		rows.getChildAt(1).performClick();
		View area2 = dialogView(edit, "dailog_customer_area2");
		check(area2, "商业贷款");
		ok(area2);
		rows.getChildAt(2).performClick();
		// The third row's multiple-choice dialog is found under the same tag as the second row's.
		View area3 = dialogView(edit, "dailog_customer_area2");
		check(area3, "价格");
		ok(area3);
		List<String> editShows = texts(edit);
		// The customer was added with emphasis 1,3; after ticking 价格 the row is expected to list
		// three labels, ending with a space.
		assertTrue(editShows.toString(), editShows.contains("商业贷款") && editShows.contains("地段 价格 户型 "));

		final View view = submit(edit);
		assertTrue(Host.waitFor(() -> texts(view).contains("孙编辑") && texts(view).contains("地段 价格 户型 ")));
		List<String> shown = texts(view);
		// Every edited value, including the chosen status, date and region rows, must appear among
		// the info tab's texts.
		for (String text : new String[] {"13922220002", "苏州", "本科", "租房", "周末来访", "丢失客户", "1990-05-09", "徐汇区", "C", "商业贷款"}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		JSONObject saved = call("/cust/v1/info", "id", id).getJSONObject("data");
		assertEquals("2", saved.getString("gender"));
		// Choosing 徐汇区 changed the stored buyCityId from the added 101 to 102.
		assertEquals("102", saved.getString("buyCityId"));
		// the changed phone moved in the local table from the old number to the new one
		assertTrue(Host.waitFor(() -> DAOHelper.getCustomerPhoneDao(edit).queryForEq("c_phone", "13922220002").size() == 1
				&& DAOHelper.getCustomerPhoneDao(edit).queryForEq("c_phone", "13922220001").isEmpty()));
	}

	@Test
	public void aHeadImageFromTheAlbumIsCroppedUploadedAndKept() throws Exception {
		DetailSteps.signIn();
		String id = add("李头像", "13922220003");
		final CustomerEditActivity edit = edit(id);

		// the album's picture is cropped and uploaded
		Host.pickPhoto(edit, R.id.img_customer_header);
		// The album pick goes through cropping and an upload, and the success toast marks the end
		// of both.
		assertTrue(Host.waitFor(() -> edit.getString(R.string.upload_picture_success).equals(ShadowToast.getTextOfLatestToast())));

		// saving the edit keeps the uploaded image with the customer
		String uploaded = call("/cust/v1/info", "id", id).getJSONObject("data").getString("headImg");
		assertTrue(uploaded, uploaded != null && uploaded.startsWith("http"));
		submit(edit);
		// Submitting the edit must leave the uploaded image URL as it was.
		assertEquals(uploaded, call("/cust/v1/info", "id", id).getJSONObject("data").getString("headImg"));
	}

	@Test
	public void anAddressChosenOnTheMapReturnsToTheEditAndInfoScreens() throws Exception {
		DetailSteps.signIn();
		String id = add("周地址", "13922220004");
		final CustomerEditActivity edit = edit(id);

		edit.findViewById(R.id.v_work_address).performClick();
		// The work address row opens the map screen, which is built here from the recorded intent.
		Intent mapIntent = shadowOf(edit).getNextStartedActivity();
		SiteMapActivity map = Robolectric.buildActivity(SiteMapActivity.class, mapIntent).setup().get();
		map.findViewById(R.id.v_address).performClick();
		Intent searchIntent = shadowOf(map).getNextStartedActivity();
		SearchHistoryActivity search = Robolectric.buildActivity(SearchHistoryActivity.class, searchIntent).setup().get();
		((EditText) search.findViewById(R.id.edittext)).setText("陆家嘴环路88号");
		search.findViewById(R.id.search).performClick();
		// Hands the search screen's result to the map by hand, since these separately built
		// activities don't pass it themselves.
		shadowOf(map).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Runs the map's pending work so its confirm dialog, tagged with the MapOverlayDialog
		// class name, is shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment confirm = (DialogFragment) map.getSupportFragmentManager()
				.findFragmentByTag(com.calrenor.wuling.fragment.dialog.MapOverlayDialog.class.getName());
		confirm.getDialog().findViewById(R.id.dialog_ok).performClick();
		// Confirming the address finishes the map with result code 1, and the edit screen is then
		// given that result.
		assertEquals(1, shadowOf(map).getResultCode());
		Intent chosen = shadowOf(map).getResultIntent();
		shadowOf(edit).receiveResult(mapIntent, 1, chosen);
		assertEquals("陆家嘴环路88号", ((TextView) edit.findViewById(R.id.txt_work_address)).getText().toString());

		final View view = submit(edit);
		assertTrue(Host.waitFor(() -> texts(view).contains("陆家嘴环路88号")));
		// Clicking the address on the info tab reopens the map at the saved place.
		view.findViewById(R.id.v_work_address).performClick();
		Intent shown = shadowOf(detail).getNextStartedActivity();
		assertEquals(SiteMapActivity.class.getName(), shown.getComponent().getClassName());
		// The two defaults differ (-1 and 0), so the check fails if either intent lacks the
		// coordinate and passes only when both carry the same value within 1e-9.
		assertEquals(chosen.getDoubleExtra("latitude", -1), shown.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(chosen.getDoubleExtra("longitude", -1), shown.getDoubleExtra("longitude", 0), 1e-9);
	}
}
