/*
 * Checks exporting customers from the home list's select mode. Two customers are saved on the stub
 * server and both are ticked. The export screen writes them to an .xls file, which the test reads
 * back cell by cell and then shares by e-mail. The share button is also tapped twice in quick
 * succession and the sheets are closed, and the home screen's bottom bar returns once the export
 * screen's result comes back.
 */
package com.calrenor.wuling.ui.customer;

import static org.junit.Assert.assertEquals;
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
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

/** Export: customers ticked in the list's select mode are written to an .xls and shared. */
@RunWith(AppRunner.class)
public class CustomerExportTest {

	@Before
	@After
	public void cleanServer() {
		// Runs both before and after, so only seed data is on the server when the test starts and
		// nothing it adds stays for other tests.
		StubServer.reset();
	}

	@Test
	public void exportsTickedCustomersWithTheirLabelsAndSharesTheFile() throws Exception {
		Host.signIn("13800000001", "123456", "default");
		// a building in 上海, whose areas the list's purchase-region filter then offers
		Host.request("/adviser/v1/bind_project", "projectId", "1001");
		Host.request("/cust/v1/save", "custName", "导出甲", "custPhone", "13911120001", "buyCityId", "102",
				"buyHouseType", "2", "buyArea", "3", "buyBudget", "4", "intentionLevel", "1", "intentionType", "3", "emphasis", "1,2");
		// Saved with only a name and phone, this customer's row is expected to show 不限 and a blank
		// focus cell.
		Host.request("/cust/v1/save", "custName", "导出乙", "custPhone", "13911120002");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final CustomersFragment customers = (CustomersFragment) main.getSupportFragmentManager()
				.findFragmentByTag("customers_fragment_tag");
		@SuppressWarnings("unchecked")
		final ListView list = ((PullToRefreshAdapterViewBase<ListView>) customers.getView().findViewById(R.id.list))
				.getRefreshableView();
		// Waits until the filter data has loaded and the adapter returns an item at position 2.
		assertTrue(Host.waitFor(() -> customers.filters != null && list.getAdapter().getItem(2) != null));

		shadowOf(main).clickMenuItem(2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.l_export_customer).performClick();
		// Export mode hides the bottom bar, and the end of the test checks that it comes back.
		assertEquals(View.GONE, main.findViewById(R.id.v_bottom).getVisibility());
		TextView ok = (TextView) main.findViewById(R.id.btn_select_ok);
		// Ticks a single row, so the OK button counts one; select all then counts both.
		list.performItemClick(null, 1, 0);
		assertEquals("确定（1）", ok.getText().toString());
		main.findViewById(R.id.v_select_all).performClick();
		assertEquals("确定（2）", ok.getText().toString());
		ok.performClick();

		Intent export = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomerExportActivity.class.getName(), export.getComponent().getClassName());
		// Registers an e-mail app for sending octet-stream files, so the share's send intent
		// resolves to this component.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.email";
		mail.activityInfo.name = "com.example.email.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/octet-stream"), mail);
		final CustomerExportActivity screen = Robolectric.buildActivity(CustomerExportActivity.class, export).setup().get();
		assertEquals("恭喜您成功导出2个客户！", ((TextView) screen.findViewById(R.id.txt_export_result)).getText().toString());

		File dir = new File(new com.calrenor.wuling.utils.FileUtil().getVdPath());
		File file = null;
		// Keeps the last file found under any user folder, which the test takes to be the export
		// just written.
		for (File user : dir.listFiles()) {
			for (File f : user.listFiles()) {
				file = f;
			}
		}
		// The name ends with the number of exported customers, here 2.
		assertTrue(file.getName().endsWith("_2.xls"));
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		assertEquals("购房区域", sheet.getCell(4, 0).getContents());
		assertEquals("房源户型", sheet.getCell(6, 0).getContents());
		// Row order is not fixed: first is the row holding 导出甲, either 1 or 2, and 3 - first is
		// the other row (1 gives 2, 2 gives 1).
		int first = "导出甲".equals(sheet.getCell(0, 1).getContents()) ? 1 : 2;
		assertEquals("13911120001", sheet.getCell(1, first).getContents());
		assertEquals("徐汇区", sheet.getCell(4, first).getContents());
		assertEquals("70-90㎡", sheet.getCell(5, first).getContents());
		assertEquals("两室", sheet.getCell(6, first).getContents());
		assertEquals("100-150万", sheet.getCell(7, first).getContents());
		assertEquals("关注重点", sheet.getCell(10, 0).getContents());
		// Trimmed because the focus labels may end with a space.
		assertEquals("地段 价格", sheet.getCell(10, first).getContents().trim());
		assertEquals("", sheet.getCell(10, 3 - first).getContents());
		// A customer saved without a region or house type shows 不限 in both columns.
		assertEquals("不限", sheet.getCell(4, 3 - first).getContents());
		assertEquals("不限", sheet.getCell(6, 3 - first).getContents());

		screen.findViewById(R.id.btn_weixin_friend).performClick();
		final DialogFragment[] share = new DialogFragment[1];
		assertTrue(Host.waitFor(() -> (share[0] = (DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("sharedialog")) != null && share[0].getDialog() != null));
		// Choosing e-mail closes the sheet and starts a send intent carrying the exported file.
		share[0].getDialog().findViewById(R.id.l_email).performClick();
		assertTrue(Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("sharedialog") == null));
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.email.Compose", sent.getComponent().getClassName());
		// The attached stream must be the same file that was read above.
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// a quick double tap on share does not crash; the sheets that it opens close with their cancel
		screen.findViewById(R.id.btn_weixin_friend).performClick();
		screen.findViewById(R.id.btn_weixin_friend).performClick();
		Host.dialog(screen.getSupportFragmentManager(), "sharedialog");
		// On each check, cancels any share sheet still open, and passes only once none is left.
		assertTrue(Host.waitFor(() -> {
			DialogFragment open = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("sharedialog");
			if (open != null) {
				open.getDialog().findViewById(R.id.btn_cancel).performClick();
			}
			return open == null;
		}));

		// Handing a cancelled result back to the home screen ends select mode and shows the bottom
		// bar again.
		shadowOf(main).receiveResult(export, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_bottom).getVisibility());
	}
}
