/*
 * Walks the export list end to end: after sign-in it writes two exported .xls files and one other
 * file into the user's export folder. It then opens the list through the more tab and the settings
 * screen, and checks the listing, sharing by e-mail, deleting by the slide action and deleting in
 * edit mode. The steps share the files on disk and one list view, so they must run in this order.
 * The helpers exported, row and confirm create the files, find rows and answer dialogs.
 */
package com.calrenor.wuling.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.setting.SettingActivity;
import com.calrenor.wuling.utils.FileUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.slidelist.PullToRefreshSlideListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The export list: exported files with count, size and date; share, delete by sliding, delete selected. */
@RunWith(AppRunner.class)
public class ExportListActivityTest {

	@Test
	public void listsSharesAndDeletesExportedFiles() throws Exception {
		MainActivity main = Host.signIn("13800000001", "123456", "default");
		// The folder is keyed by the user id that sign-in stores, so this must follow Host.signIn.
		String dir = new FileUtil().getExcelPath(SharedPreferenceUtil.getInstance(main).getString("user_id", ""));
		// The name and time set the row: client-20240101093000_3.xls shows as
		// client-20240101093000.xls with 3个客户, and the time gives both its shown date and its
		// place in the newest-first order.
		File older = exported(dir + "/client-20240101093000_3.xls", "2024-01-01 09:30");
		File newer = exported(dir + "/client-20240202100000_12.xls", "2024-02-02 10:00");
		// Not an .xls file, so it must not appear among the two listed rows.
		exported(dir + "/notes.txt", "2024-03-03 10:00");
		// A fake mail app registered for ACTION_SEND with type application/octet-stream gives the
		// share dialog's e-mail choice an activity to resolve to, which the component check below
		// needs.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.email";
		mail.activityInfo.name = "com.example.email.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/octet-stream"), mail);

		main.findViewById(R.id.v_more).performClick();
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.more_setting) != null));
		main.findViewById(R.id.more_setting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		setting.findViewById(R.id.setting_export).performClick();
		final ExportListActivity screen = Robolectric.buildActivity(ExportListActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		final ListView list = ((PullToRefreshSlideListView) screen.findViewById(R.id.expand_list)).getRefreshableView();
		assertTrue(Host.waitFor(() -> row(list, "client-20240101093000.xls") != null));
		List<String> texts = new ArrayList<String>();
		// Both rows read 1.5KB because each file holds 1536 bytes: 1536 / 1024 = 1.5.
		Host.texts(list, texts);
		// newest first, each with its count, size and date
		assertEquals("[client-20240202100000.xls, 12个客户, 文件大小：1.5KB, 2024-02-02 10:00, 删除, "
				+ "client-20240101093000.xls, 3个客户, 文件大小：1.5KB, 2024-01-01 09:30, 删除]", texts.toString());

		row(list, "client-20240202100000.xls").findViewById(R.id.export_share).performClick();
		confirm(screen, "sharedialog", R.id.l_email);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.example.email.Compose", sent.getComponent().getClassName());
		assertEquals(Uri.fromFile(newer), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// the slide action deletes one file after the confirm dialog
		row(list, "client-20240202100000.xls").findViewById(R.id.v_1).performClick();
		confirm(screen, "delete", R.id.confirm_btn);
		assertFalse(newer.exists());
		assertTrue(Host.waitFor(() -> row(list, "client-20240202100000.xls") == null));

		// edit mode: the menu item toggles select-all, and the delete button counts what is selected
		shadowOf(screen).clickMenuItem(R.id.export_menu);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.export_bottom_lay).getVisibility());
		TextView delete = (TextView) screen.findViewById(R.id.export_delete);
		// The first menu click entered edit mode; each later one flips select-all. One file is
		// left, so select-all reads 删除(1), the next click clears it to 删除(0), and the fourth
		// selects it again for the delete.
		shadowOf(screen).clickMenuItem(R.id.export_menu);
		assertEquals("删除(1)", delete.getText().toString());
		shadowOf(screen).clickMenuItem(R.id.export_menu);
		assertEquals("删除(0)", delete.getText().toString());
		shadowOf(screen).clickMenuItem(R.id.export_menu);
		delete.performClick();
		confirm(screen, "delete", R.id.confirm_btn);
		assertFalse(older.exists());
		assertEquals(View.GONE, screen.findViewById(R.id.export_bottom_lay).getVisibility());
		assertTrue(Host.waitFor(() -> list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE));
	}

	/**
	 * Writes 1536 zero bytes and sets the last-modified time parsed from yyyy-MM-dd HH:mm in the
	 * default time zone. The folder must exist or FileOutputStream throws, and an existing file is
	 * overwritten.
	 */
	private static File exported(String path, String time) throws Exception {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[1536]);
		out.close();
		file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
		return file;
	}

	/**
	 * Returns the laid-out row whose export_name text equals name, or null; a row not currently
	 * attached to the list also gives null.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.export_name);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Waits for the tagged dialog fragment to be added and showing, clicks the given view inside
	 * it, then waits for the fragment's removal. Only the first wait is asserted, so a dialog left
	 * open surfaces in the checks that follow.
	 */
	private static void confirm(ExportListActivity screen, String tag, int button) throws Exception {
		// One slot, so the lambda can pass the found fragment back to this method.
		final DialogFragment[] dialog = new DialogFragment[1];
		assertTrue(Host.waitFor(() -> (dialog[0] = (DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag(tag)) != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing()));
		dialog[0].getDialog().findViewById(button).performClick();
		Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) == null);
	}
}
