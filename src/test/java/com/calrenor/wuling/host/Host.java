package com.calrenor.wuling.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.dialog.GetImageTypeDialogFragment;
import com.calrenor.wuling.dialog.SelectOperatorDialog;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomersFragment;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.imagecrop.CropImageActivity;
import com.calrenor.wuling.widget.timepicker.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: waiting for the stand-in's answers, reading a screen. */
public final class Host {
	private Host() {
	}

	/**
	 * Signs in as an adviser of the stand-in's seed data through the login screen, as a user does
	 * (the operator picked, gesture setup and city choice answered), and returns the home screen.
	 */
	public static MainActivity signIn(String phone, String password, String tenant) throws Exception {
		SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setString("gesture_pattern_key", "1235");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phoneField = (EditText) login.findViewById(R.id.login_phone);
		phoneField.requestFocus();
		shadowOf(login).setCurrentFocus(phoneField); // Robolectric keeps its own focus record
		phoneField.setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		pickOperator(login, tenant);
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		for (int step = 0; step < 3; step++) {
			if (!waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null)) {
				throw new AssertionError("login went nowhere");
			}
			if (next[0].getComponent().getClassName().equals(MainActivity.class.getName())) {
				return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			}
			// gesture setup or city choice: answer it as done
			shadowOf(login).receiveResult(next[0], Activity.RESULT_OK, new Intent());
		}
		throw new AssertionError("login did not reach the home screen: " + next[0]);
	}

	/** Taps the operator field and submits the tenant's row of the list that it opens. */
	public static void pickOperator(LoginActivity login, String tenant) throws Exception {
		login.findViewById(R.id.operator).performClick();
		final SelectOperatorDialog[] picker = new SelectOperatorDialog[1];
		if (!waitFor(() -> (picker[0] = (SelectOperatorDialog) login.getSupportFragmentManager().findFragmentByTag("")) != null
				&& picker[0].getDialog() != null)) {
			throw new AssertionError("no operator list");
		}
		WheelView wheel = (WheelView) picker[0].getDialog().findViewById(R.id.wheel);
		for (int i = 0; i < 10 && !wheel.getCurrentItemValue().endsWith("(" + tenant + ")"); i++) {
			wheel.setCurrentItem(i);
		}
		picker[0].getDialog().findViewById(R.id.ok).performClick();
	}

	/** CallHelper and the local tables' helper keep the application they were made with, and each test has its own. */
	public static void forgetSingletons() throws Exception {
		java.lang.reflect.Field instance = com.calrenor.wuling.call.CallHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		instance = com.calrenor.wuling.ormlite.OrmLiteHelper.class.getDeclaredField("dbHelper");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Sends one request through the app's HttpUtil (signed, with the session) and waits for its answer. */
	public static com.calrenor.wuling.http.bean.RequestResultBean request(String path, String... keysAndValues) throws Exception {
		java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		final com.calrenor.wuling.http.bean.RequestResultBean[] answer = new com.calrenor.wuling.http.bean.RequestResultBean[1];
		com.calrenor.wuling.http.HttpUtil.exec(path, params, r -> answer[0] = r);
		if (!waitFor(() -> answer[0] != null)) {
			throw new AssertionError("no answer from " + path);
		}
		return answer[0];
	}

	/** What the stand-in answers for the share link in this text. */
	public static String openShareLink(String text) throws Exception {
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("http\\S+open_url\\?xcode=\\w+").matcher(text);
		if (!link.find()) {
			throw new AssertionError("no share link in " + text);
		}
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(link.group()).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** Runs the main looper (and its delayed messages) until the condition holds or 30 s pass. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The home screen's customer list. */
	public static CustomersFragment customers(FragmentActivity activity) {
		return (CustomersFragment) activity.getSupportFragmentManager().findFragmentByTag("customers_fragment_tag");
	}

	public static ListView list(FragmentActivity activity) {
		return customers(activity).mPullToRefreshListView.getRefreshableView();
	}

	/** The home screen with its customer list loaded. */
	public static MainActivity home() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> rows(main).size() > 0));
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** The customers the list shows. */
	public static List<Customer> rows(MainActivity main) {
		List<Customer> rows = new ArrayList<Customer>();
		ListView lv = list(main);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Customer) {
				rows.add((Customer) item);
			}
		}
		return rows;
	}

	/** The customer's position in the list view. */
	public static int position(MainActivity main, String customerId) {
		ListView lv = list(main);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Customer && ((Customer) item).id.equals(customerId)) {
				return i;
			}
		}
		throw new AssertionError("no row for " + customerId);
	}

	public static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The dialog fragment under the tag, once its dialog shows. */
	public static DialogFragment dialog(FragmentManager fm, String tag) throws Exception {
		final DialogFragment[] found = new DialogFragment[1];
		assertTrue(tag, waitFor(() -> (found[0] = (DialogFragment) fm.findFragmentByTag(tag)) != null
				&& found[0].getDialog() != null && found[0].getDialog().isShowing()));
		return found[0];
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The next screen started (waited for if none is yet), of the expected class; Robolectric keeps one list for the whole app. */
	public static Intent next(Activity from, Class<?> expected) throws Exception {
		final Intent[] next = {shadowOf(from).getNextStartedActivity()};
		if (next[0] == null) {
			waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		}
		assertEquals(expected.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
		return next[0];
	}

	/** Taps the image view, picks a picture from the album and crops it. */
	public static void pickPhoto(final FragmentActivity activity, int imageId) throws Exception {
		activity.findViewById(imageId).performClick();
		final GetImageTypeDialogFragment[] sheet = new GetImageTypeDialogFragment[1];
		assertTrue(waitFor(() -> (sheet[0] = (GetImageTypeDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("fragment_getimagetype")) != null));
		sheet[0].getDialog().findViewById(R.id.btnFromAlbum).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = new File(activity.getCacheDir(), "photo.png");
		Bitmap photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent cropping = next(activity, CropImageActivity.class);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		shadowOf(activity).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** The texts that the screen shows, in order. */
	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 720;
		int h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsoluteFile();
	}
}
