/*
 * Checks importing phone contacts and call-log numbers as customers through ContactActivity. The
 * nested Phones provider is registered for both the contacts and call-log authorities and serves
 * rows from two static lists, so @Before clears those lists, forgets singletons and resets
 * StubServer before each test. A test adds its rows before signIn, because the home screen counts
 * the address book then and stores the count under contacts_number. The tests then open the letter
 * tab (LetterSortFragment) or the time tab (TimeSortFragment), select rows and confirm the
 * HttpResultDialog. The result is checked on the server's phone list and in the local contact DAO.
 */
package com.calrenor.wuling.ui.contact;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.AddCustomerActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.calrenor.wuling.host.Host.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Importing address-book contacts and call-log numbers as customers (ContactActivity). */
@RunWith(AppRunner.class)
public class ContactTest {
	/**
	 * The adviser account every test signs in with.
	 */
	private static final String ADVISER = "13800000001";
	private final Application app = RuntimeEnvironment.getApplication();

	/** The phone's address book and call log. */
	public static class Phones extends ContentProvider {
		/**
		 * Contact rows hold number, display name and sort key; call rows hold number, cached name,
		 * type and date, in the column order query uses.
		 */
		static final List<Object[]> contacts = new ArrayList<Object[]>();
		static final List<Object[]> calls = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only the URI authority decides which list is served. Projection, selection and sort
			// order are ignored, so rows come back in the order they were added.
			boolean log = CallLog.AUTHORITY.equals(uri.getAuthority());
			MatrixCursor c = new MatrixCursor(log ? new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE}
					: new String[] {Phone.NUMBER, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY});
			for (Object[] row : log ? calls : contacts) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider be used; the write methods below change nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void contact(String name, String phone) {
		// The name doubles as the sort key.
		Phones.contacts.add(new Object[] {phone, name, name});
	}

	@Before
	public void phoneAndAdviser() throws Exception {
		Host.forgetSingletons();
		Phones.contacts.clear();
		Phones.calls.clear();
		// Both authorities are served by the same provider class, registered after the lists are
		// cleared.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Phones.class, CallLog.AUTHORITY);
		StubServer.reset();
	}

	@After
	public void seedAgain() throws Exception {
		// Resets again after each test so whatever runs next starts from the server's seeded data.
		Host.forgetSingletons();
		StubServer.reset();
	}

	/** Signs in; the home screen counts the address book the first time. */
	private MainActivity signIn(int contacts) throws Exception {
		MainActivity main = Host.signIn(ADVISER, "123456", "default");
		// Waits until the stored count equals the expected number of contacts, so the counting has
		// finished before the test opens any screen.
		assertTrue(Host.waitFor(() -> SharedPreferenceUtil.getInstance(app).getInt("contacts_number", 0) == contacts));
		return main;
	}

	private ContactActivity open(Intent intent) throws Exception {
		// Checks the intent targets ContactActivity, builds it, then idles the main looper so work
		// posted during setup has run.
		assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
		ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static ListView list(Fragment tab, int id) {
		return (ListView) tab.getView().findViewById(id);
	}

	/** The rows' "name(phone)" texts, with the group header a row starts. */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yet yields an empty result instead of failing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView header = (TextView) row.findViewById(R.id.alpha);
			// The header text is prefixed only when alpha_layout is visible, that is, on the first
			// row of a letter group.
			rows.add((row.findViewById(R.id.alpha_layout).getVisibility() == View.VISIBLE ? header.getText() + " " : "")
					+ ((TextView) row.findViewById(R.id.name)).getText());
		}
		return rows;
	}

	private static void tapRow(ListView lv, int position) {
		// Clicks the name area of a freshly made row view, which toggles that entry's selection as
		// the counts below show.
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.contact_name_layout).performClick();
	}

	private static void confirm(FragmentActivity screen) {
		// Idles first so the dialog is shown. The tests then click http_result_cancel to go ahead
		// with the import or call that follows.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
		dialog.getDialog().findViewById(R.id.http_result_cancel).performClick();
	}

	private static String customers() throws Exception {
		// The server's customer phone list, returned as the raw JSON text of its data field.
		return Host.request("/cust/v1/phone_list").getJsonObj().getString("data");
	}

	private boolean marked(String phone) {
		// Reads the isAdd flag of the first local contact stored with this phone.
		return DAOHelper.getContactDao(app).queryForEq("c_phone", phone).get(0).isAdd();
	}

	@Test
	public void firstImportFromTheAddCustomerPathUploadsTheChosenContacts() throws Exception {
		contact("张三", "13944440001");
		// The spaced number is expected back as 13944440002, with its spaces and dash gone.
		contact("李四", "139 4444-0002");
		contact("Tom", "13944440003");
		signIn(3);
		// Binding a project and passing review make the home screen show l_add_customer; a new
		// MainActivity is then built to show it.
		Host.request("/adviser/v1/bind_project", "projectId", "1001");
		StubServer.review("default", ADVISER, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.l_add_customer) != null));
		assertTrue(Host.waitFor(() -> SharedPreferenceUtil.getInstance(app).getInt("contacts_number", 0) == 3));
		// Drains the queue of started activities so later calls to getNextStartedActivity see only
		// the intents caused below.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		// the list's add → AddCustomerActivity → 从通讯录导入客户
		main.findViewById(R.id.l_add_customer).performClick();
		Intent addIntent = shadowOf(app).getNextStartedActivity();
		AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class, addIntent).setup().get();
		add.findViewById(R.id.btn_import_contacts).performClick();
		Intent contactsIntent = shadowOf(add).getNextStartedActivity();
		ContactActivity screen = open(contactsIntent);
		((ViewPager) screen.findViewById(R.id.pager_c)).setCurrentItem(1);
		LetterSortFragment letters = tab(screen, LetterSortFragment.class);
		final ListView lv = list(letters, R.id.city_list);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 3));
		// Tom, with no Chinese reading, sorts under # before the L and Z groups.
		assertEquals("[# Tom(13944440003), L 李四(13944440002), Z 张三(13944440001)]", rows(lv).toString());

		// pinyin search, the hit highlighted
		EditText search = (EditText) screen.findViewById(R.id.contact_search);
		// "zs" finds 张三 by the initials of its reading.
		search.setText("zs");
		final ListView hits = list(letters, R.id.search_list);
		assertTrue(Host.waitFor(() -> hits.getVisibility() == View.VISIBLE && hits.getAdapter().getCount() == 1));
		assertEquals("张三(13944440001)", rows(hits).get(0));
		search.setText("李");
		assertTrue(Host.waitFor(() -> rows(hits).toString().equals("[李四(13944440002)]")));
		// The matched character carries one StyleSpan.
		assertTrue(((Spanned) ((TextView) hits.getAdapter().getView(0, null, hits).findViewById(R.id.name)).getText())
				.getSpans(0, 1, android.text.style.StyleSpan.class).length == 1);
		search.setText("");

		// select all and none, then two by hand
		TextView count = (TextView) letters.getView().findViewById(R.id.bottom_add_text);
		// The all button toggles: a first click selects all three, and a second click clears the
		// selection and drops the count.
		screen.findViewById(R.id.all).performClick();
		assertEquals("添加客户(3)", count.getText().toString());
		screen.findViewById(R.id.all).performClick();
		assertEquals("添加客户", count.getText().toString());
		// Rows 1 and 2 are 李四 and 张三.
		tapRow(lv, 1);
		tapRow(lv, 2);
		assertEquals("添加客户(2)", count.getText().toString());
		letters.getView().findViewById(R.id.bottom_add).performClick();
		confirm(screen);
		assertTrue(Host.waitFor(screen::isFinishing));
		String saved = customers();
		// Only the two chosen numbers reach the server; Tom's does not.
		assertTrue(saved, saved.contains("13944440001") && saved.contains("13944440002") && !saved.contains("13944440003"));
		assertTrue(Host.waitFor(() -> marked("13944440001") && marked("13944440002")));

		// back on the add screen: the list is told that customers were added
		shadowOf(add).receiveResult(contactsIntent, shadowOf(screen).getResultCode(), null);
		assertTrue(add.isFinishing());
		assertEquals(AddCustomerActivity.RESULT_CODE, shadowOf(add).getResultCode());
	}

	@Test
	public void namesWithoutAReadingOrWithoutANameDoNotStopTheImport() throws Exception {
		contact("张三", "13944440001");
		contact("丆三", "13944440007"); // 丆 has no pinyin
		// A contact with a null display name.
		Phones.contacts.add(new Object[] {"13944440008", null, "13944440008"});
		// The home count is 3 because it includes the nameless row.
		signIn(3);
		ContactActivity screen = open(new Intent(app, ContactActivity.class));
		((ViewPager) screen.findViewById(R.id.pager_c)).setCurrentItem(1);
		final ListView lv = list(tab(screen, LetterSortFragment.class), R.id.city_list);
		// The list holds 2 rows because the nameless row is left out. The row with an unreadable
		// first character still imports, under S.
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("[S 丆三(13944440007), Z 张三(13944440001)]", rows(lv).toString());
	}

	@Test
	public void newContactsArePromptedAtHomeAndCallLogNumbersImport() throws Exception {
		contact("张三", "13944440001");
		long now = System.currentTimeMillis();
		// One outgoing call an hour ago, one incoming call 50 hours ago with no cached name, and
		// 10086 at this moment.
		Phones.calls.add(new Object[] {"13944440004", "王五", CallLog.Calls.OUTGOING_TYPE, now - 3600 * 1000});
		Phones.calls.add(new Object[] {"13944440005", null, CallLog.Calls.INCOMING_TYPE, now - 50 * 3600 * 1000});
		Phones.calls.add(new Object[] {"10086", null, CallLog.Calls.INCOMING_TYPE, now});
		signIn(1);
		// a first import, then a new contact on the phone
		ContactActivity first = open(new Intent(app, ContactActivity.class));
		// Waits until the first import has stored contacts locally.
		assertTrue(Host.waitFor(() -> !DAOHelper.getContactDao(app).queryForAll().isEmpty()));
		first.finish();
		// The second contact appears after the first import. A new home screen then shows
		// HttpResultDialog, which leads to ContactActivity once confirmed.
		contact("李四", "13944440002");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName()) != null));
		// Drains started intents so the one read after confirm is the intent that opens
		// ContactActivity.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		confirm(main);
		ContactActivity screen = open(shadowOf(main).getNextStartedActivity());

		// the call-log tab: mobile numbers only, newest first, one without a cached name
		TimeSortFragment calls = tab(screen, TimeSortFragment.class);
		final ListView lv = list(calls, R.id.city_list);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		// Only the two mobile numbers are listed, newest first, and the one with no cached name
		// shows its number as the name.
		assertEquals("[王五(13944440004), 13944440005(13944440005)]", rows(lv).toString());
		// Row 1 is 13944440005.
		tapRow(lv, 1);
		calls.getView().findViewById(R.id.bottom_add).performClick();
		confirm(screen);
		assertTrue(Host.waitFor(screen::isFinishing));
		assertTrue(customers().contains("13944440005"));
		// the address book was imported again with the new contact
		assertEquals(2, DAOHelper.getContactDao(app).queryForAll().size());
	}

	@Test
	public void tabsFillAndImportDespiteFaults() throws Exception {
		// The 23 surnames cycle over 520 contacts. Since 520 = 22 × 23 + 14, the first 14 surnames
		// get 23 contacts each and the rest get 22, including 张 at index 22.
		String surnames = "安白陈丁鄂方高何江孔李马牛欧潘钱任孙唐王徐杨张";
		for (int i = 0; i < 520; i++) {
			contact(surnames.charAt(i % 23) + "客", String.format("1395555%04d", i));
		}
		long now = System.currentTimeMillis();
		Phones.calls.add(new Object[] {"13944440006", "赵六", CallLog.Calls.MISSED_TYPE, now});
		for (int i = 0; i < 520; i++) {
			// 520 unnamed incoming calls, each a millisecond older than the last; together with 赵六
			// the call tab holds 521 rows.
			Phones.calls.add(new Object[] {String.format("1396666%04d", i), null, CallLog.Calls.INCOMING_TYPE, now - 60000 - i});
		}
		signIn(520);
		// a customer stored without a phone stops neither tab
		CustomerPhoneBean blank = new CustomerPhoneBean();
		// A customer saved with an empty phone must not stop either tab from filling.
		blank.setCustPhone("");
		DAOHelper.getCustomerPhoneDao(app).create(blank);

		// more than 500 contacts and calls are imported, and the letter bar jumps to its letter
		ContactActivity screen = open(new Intent(app, ContactActivity.class));
		((ViewPager) screen.findViewById(R.id.pager_c)).setCurrentItem(1);
		final ListView lv = list(tab(screen, LetterSortFragment.class), R.id.city_list);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 520));
		View bar = tab(screen, LetterSortFragment.class).getView().findViewById(R.id.cityLetterListView);
		// Touches the letter bar at the middle of slot 26 of 28 equal slots.
		float z = bar.getHeight() * (26 + 0.5f) / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, z, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// the 22 张 come last
		assertEquals(520 - 22, lv.getFirstVisiblePosition());
		final ListView calls = list(tab(screen, TimeSortFragment.class), R.id.city_list);
		assertTrue(Host.waitFor(() -> calls.getAdapter().getCount() == 521));
		screen.finish();

		// nothing to import again: the address book shows at once
		screen = open(new Intent(app, ContactActivity.class));
		final ListView again = list(tab(screen, LetterSortFragment.class), R.id.city_list);
		assertTrue(Host.waitFor(() -> again.getAdapter().getCount() == 520));

		// a fault while the added customers are stored reaches the screen
		final TimeSortFragment callTab = tab(screen, TimeSortFragment.class);
		final ListView callList = list(callTab, R.id.city_list);
		assertTrue(Host.waitFor(() -> callList.getAdapter().getCount() == 521));
		// Dropping the customer phone table makes storing the chosen customers fail, and that
		// failure must show as the toast below.
		DAOHelper.getCustomerPhoneDao(app).executeRawNoArgs("DROP TABLE table_customerphone");
		tapRow(callList, 0);
		callTab.getView().findViewById(R.id.bottom_add).performClick();
		confirm(screen);
		assertTrue(Host.waitFor(() -> "您的客户可能含有特殊字符,请修改后再试".equals(ShadowToast.getTextOfLatestToast())));
	}
}
