/*
 * Adds a customer through AddCustomerActivity opened from the home screen's add button. It first
 * checks that an empty name and then an empty phone are refused with toasts while the screen stays
 * open. With both filled and female chosen, the screen finishes with result code 500. Feeding that
 * result back to the home screen must make the list show the new customer with gender 2.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.stubserver.StubServer;
import com.calrenor.wuling.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a customer from the customer list. */
@RunWith(AppRunner.class)
public class CustomerAddTest {

	@After
	public void seedAgain() {
		StubServer.reset();
	}

	@Test
	public void addsACustomerThatTheListThenShowsAndRefusesBadInput() throws Exception {
		DetailSteps.signIn();
		// Puts 郑老 in the list through ListHelper before the home screen is built.
		ListHelper.add("郑老", "13944440001");
		final MainActivity main = Host.home();
		main.findViewById(R.id.l_add_customer).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class, intent).setup().get();
		EditText name = (EditText) add.findViewById(R.id.edt_name);
		EditText phone = (EditText) add.findViewById(R.id.edt_phone);

		// Each refused attempt only toasts; the name check runs before the phone check.
		shadowOf(add).clickMenuItem(R.id.complete_menu);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		name.setText("吴新");
		shadowOf(add).clickMenuItem(R.id.complete_menu);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		phone.setText("13944440002");
		add.findViewById(R.id.radio_female).performClick();
		shadowOf(add).clickMenuItem(R.id.complete_menu);
		assertTrue(Host.waitFor(add::isFinishing));
		assertEquals(500, shadowOf(add).getResultCode());
		// The home screen only learns of the new customer when it receives the add screen's
		// result.
		shadowOf(main).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(Host.waitFor(() -> {
			for (Customer c : Host.rows(main)) {
				// Gender 2 is what the female radio button stores.
				if (c.custName.equals("吴新") && c.custPhone.equals("13944440002") && c.gender == 2) {
					return true;
				}
			}
			return false;
		}));
	}
}
