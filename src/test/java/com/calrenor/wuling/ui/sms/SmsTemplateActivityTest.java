/*
 * Exercises the SMS template screen as opened from the send screen's menu, against the stub
 * server. Templates are added through the add screen, and each pause and resume reloads the list,
 * with the newest shown first. The test then pins, edits through the context menu and deletes
 * rows, checking the order after each step. Picking a row finishes the screen with a result that
 * fills the send screen's message. Helpers read the rows of the pull-to-refresh list, offset by
 * its header.
 */
package com.calrenor.wuling.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** SMS templates from the send screen: add, edit, stick, delete, and pick one into the message. */
@RunWith(AppRunner.class)
public class SmsTemplateActivityTest {

	/**
	 * Resets before and after, so templates saved here never reach another test.
	 */
	@Before
	@After
	public void cleanServer() {
		StubServer.reset();
	}

	@Test
	public void managesTemplatesAndPicksOneIntoTheMessage() throws Exception {
		Host.signIn("13800000001", "123456", "default");
		// A single customer passed as the "customer" extra opens the send screen without going
		// through the list.
		SelectCustomerBean customer = new SelectCustomerBean();
		customer.id = "1";
		customer.name = "模板客户";
		customer.phone = "13911140001";
		SendSmsActivity send = Robolectric.buildActivity(SendSmsActivity.class,
				new Intent().putExtra("customer", customer)).setup().get();
		shadowOf(send).clickMenuItem(R.id.action_sms_template);
		Intent opened = shadowOf(send).getNextStartedActivity();
		ActivityController<SmsTemplateActivity> controller = Robolectric.buildActivity(SmsTemplateActivity.class, opened)
				.setup();
		final SmsTemplateActivity templates = controller.get();
		// An empty server shows the empty-state text rather than rows.
		assertTrue(Host.waitFor(() -> shows(templates, "暂无短信模板")));

		add(templates, "模板一");
		// The pause and resume reload the list, so a new template shows only after it.
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> contents(templates).equals("[模板一]")));
		add(templates, "模板二");
		controller.pause().resume();
		// Newer templates come first: "模板二" was added last and heads the list.
		assertTrue(Host.waitFor(() -> contents(templates).equals("[模板二, 模板一]")));

		// Pinning the second row (模板一) moves it to the top.
		row(templates, 1).findViewById(R.id.v_top).performClick();
		assertTrue(Host.waitFor(() -> contents(templates).equals("[模板一, 模板二]")));

		// the context menu edits the second row
		templates.openContextMenu(row(templates, 1));
		// Item 1 of the context menu is the edit action, and it opens the add screen filled with
		// the row's text.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent edit = shadowOf(templates).getNextStartedActivity();
		SmsTemplateAddActivity editing = Robolectric.buildActivity(SmsTemplateAddActivity.class, edit).setup().get();
		EditText text = (EditText) editing.findViewById(R.id.edt_content);
		assertEquals("模板二", text.getText().toString());
		text.setText("模板二改");
		shadowOf(editing).clickMenuItem(R.id.action_sms_template_submit);
		assertTrue(Host.waitFor(editing::isFinishing));
		// Only the result code goes back, and that is enough for the list to reload with the
		// edited text.
		shadowOf(templates).receiveResult(edit, shadowOf(editing).getResultCode(), null);
		assertTrue(Host.waitFor(() -> contents(templates).equals("[模板一, 模板二改]")));

		// Deleting row 0 removes 模板一, leaving the edited template alone.
		row(templates, 0).findViewById(R.id.v_delete).performClick();
		assertTrue(Host.waitFor(() -> contents(templates).equals("[模板二改]")));

		// Position 1 is the first template because the header takes position 0; the click finishes
		// the screen and hands its content back.
		list(templates).performItemClick(row(templates, 0), 1, 0);
		assertTrue(templates.isFinishing());
		shadowOf(send).receiveResult(opened, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
		assertEquals("模板二改", ((EditText) send.findViewById(R.id.edt_content)).getText().toString());
	}

	/**
	 * Submitting empty first must show the prompt toast and keep the screen open, and only then is
	 * the text filled and submitted.
	 */
	private static void add(SmsTemplateActivity templates, String content) throws Exception {
		shadowOf(templates).clickMenuItem(R.id.action_sms_template_add);
		final SmsTemplateAddActivity adding = Robolectric.buildActivity(SmsTemplateAddActivity.class,
				shadowOf(templates).getNextStartedActivity()).setup().get();
		shadowOf(adding).clickMenuItem(R.id.action_sms_template_submit);
		assertEquals("请输入短信模板内容", ShadowToast.getTextOfLatestToast());
		((EditText) adding.findViewById(R.id.edt_content)).setText(content);
		shadowOf(adding).clickMenuItem(R.id.action_sms_template_submit);
		assertTrue(Host.waitFor(adding::isFinishing));
	}

	@SuppressWarnings("unchecked")
	private static ListView list(SmsTemplateActivity templates) {
		return ((PullToRefreshAdapterViewBase<ListView>) templates.findViewById(R.id.list)).getRefreshableView();
	}

	/** The row of the index-th template (the list's header comes first). */
	private static View row(SmsTemplateActivity templates, int index) {
		// getChildAt counts visible children, so this index holds only while every row is on
		// screen.
		return list(templates).getChildAt(index + 1);
	}

	/**
	 * Rows without a content view, such as the header, are skipped, and the List.toString form
	 * "[a, b]" is what the assertions compare.
	 */
	private static String contents(SmsTemplateActivity templates) {
		List<String> texts = new ArrayList<String>();
		ListView list = list(templates);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.txt_sms_content);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts.toString();
	}

	private static boolean shows(SmsTemplateActivity templates, String text) {
		List<String> texts = new ArrayList<String>();
		// Searches the whole window, so an empty-state text outside the list is found too.
		Host.texts(templates.getWindow().getDecorView(), texts);
		return texts.contains(text);
	}
}
