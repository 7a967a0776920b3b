/*
 * Checks the message screen reached from the me tab, with the stub server clock moved on. It
 * counts unread marks, reads one message by tapping it, marks all read from the menu and watches
 * the home tab's unread dot clear. It then adds a reminder and checks its type icon. Unread totals
 * are compared both on the rows, through unread, and on the server, through unreadOnServer.
 */
package com.calrenor.wuling.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.message.MessageManagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The messages from the "me" tab: the list, one read, all read, the unread dot. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1200dp") // after the day's report time one more report lists, all on one screen
public class MessagesTest {

	@Before
	@After
	public void cleanServer() {
		StubServer.reset(); // every message unread at the start, and none read left behind
	}

	@Test
	public void messagesAreReadOneByOneOrAllAtOnce() throws Exception {
		StubServer.advanceClock(2 * 24 * 3600 * 1000L); // two days on: their daily reports are waiting too
		Host.signIn("13800000001", "123456", "default");
		// A fresh MainActivity is built after sign-in; the one signIn returns is not used here.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = home.get();
		main.findViewById(R.id.v_self).performClick();
		final View dot = main.findViewById(R.id.v_msgtip);
		assertTrue(Host.waitFor(() -> dot.getVisibility() == View.VISIBLE));
		main.findViewById(R.id.icon_1).performClick();
		final Intent[] next = new Intent[1];
		// Each poll takes the next started intent and drops any not aimed at
		// MessageManagerActivity, until the message screen's own intent comes.
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(MessageManagerActivity.class.getName())));
		MessageManagerActivity messages = Robolectric.buildActivity(MessageManagerActivity.class, next[0]).setup().get();
		final ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.list)).getRefreshableView();
		assertTrue(Host.waitFor(() -> row(rows, "客户跟进、提醒、报表都在这里，祝您业绩长虹。") != null));
		// Counts only laid-out rows, which is why the screen size in @Config matters; more than
		// one is expected after the clock moved on two days.
		int unread = unread(rows);
		assertTrue(unread > 1);

		// one read: its mark goes, here and on the server
		View notice = row(rows, "客户跟进、提醒、报表都在这里，祝您业绩长虹。");
		assertEquals(View.VISIBLE, notice.findViewById(R.id.message_read).getVisibility());
		rows.performItemClick(notice, rows.getPositionForView(notice), 0);
		assertTrue(Host.waitFor(() -> unread(rows) == unread - 1));
		assertEquals(View.GONE, row(rows, "客户跟进、提醒、报表都在这里，祝您业绩长虹。").findViewById(R.id.message_read).getVisibility());
		// unread is the count before the tap, so exactly one fewer must be left both on the rows
		// and on the server.
		assertEquals(unread - 1, unreadOnServer());

		// all read, then the dot of the home screen goes on its return
		shadowOf(messages).clickMenuItem(1);
		assertTrue(Host.waitFor(() -> unread(rows) == 0));
		assertEquals(0, unreadOnServer());
		// The dot is checked again only after the home screen is paused and resumed.
		home.pause().resume();
		assertTrue(Host.waitFor(() -> dot.getVisibility() == View.GONE));

		// a reminder shows its type's icon
		String id = Host.request("/cust/v1/save", "custName", "孙提醒", "custPhone", "13955550001").getJsonObj().getJSONObject("data").getString("id");
		Host.request("/cust/v1/edit_remind", "id", id, "beforeRemindType", "0", "remindTime", "2020-01-01 09:00");
		// A new message screen, so the reminder comes from a fresh load rather than the open list.
		ListView again = ((PullToRefreshListView) Robolectric.buildActivity(MessageManagerActivity.class).setup().get()
				.findViewById(R.id.list)).getRefreshableView();
		assertTrue(Host.waitFor(() -> row(again, "2020-01-01 09:00 约见面：孙提醒 13955550001") != null));
		assertEquals(View.VISIBLE, row(again, "2020-01-01 09:00 约见面：孙提醒 13955550001").findViewById(R.id.message_type).getVisibility());
	}

	private static View row(ListView rows, String content) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.message_content);
			if (text != null && content.equals(text.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Counts laid-out rows whose message_read mark is visible; a row without that view counts as
	 * read.
	 */
	private static int unread(ListView rows) {
		int n = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View mark = rows.getChildAt(i).findViewById(R.id.message_read);
			n += mark != null && mark.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/**
	 * Sums noRead over every entry of the data array returned by /message/v1/message with flag
	 * false.
	 */
	private static int unreadOnServer() throws Exception {
		int n = 0;
		for (Object type : Host.request("/message/v1/message", "flag", "false").getJsonObj().getJSONArray("data")) {
			n += ((JSONObject) type).getIntValue("noRead");
		}
		return n;
	}
}
