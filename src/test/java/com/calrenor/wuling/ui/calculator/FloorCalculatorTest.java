/*
 * Drives the mortgage calculator reached from the more tab. It signs in, builds
 * FloorCalculatorActivity from the intent the more tab starts, fills its fields and picks list
 * entries through the bottom sheet fragment tagged "dilog". It then builds FloorCalculatorResult
 * from the intent the calculate button starts and reads that screen's texts and visibilities. The
 * single test runs three loans in a row on one calculator, so each step relies on the term, loan
 * kind and repayment mode left by the step before it.
 */
package com.calrenor.wuling.ui.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.more.MoreTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The mortgage calculator from the "more" tab and its result screen; the sums are worked out by hand. */
@RunWith(AppRunner.class)
public class FloorCalculatorTest {

	/**
	 * Looks the id up inside one row view rather than the activity, because the month-detail rows
	 * come from the adapter's getView and are not attached to the window.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks an entry of one of the bottom lists (MyPop). */
	private static void pick(final FloorCalculatorActivity calc, int pop, int position) throws Exception {
		// Opens the sheet, waits until fragment "dilog" exists and has a view, clicks the entry,
		// then waits until the fragment is gone so the calculator's field has been updated before
		// the caller reads it.
		calc.findViewById(pop).performClick();
		// A one-element array lets the lambda store the fragment it finds, since a lambda can only
		// capture effectively final locals, and the found fragment is needed again after the wait.
		final Fragment[] sheet = new Fragment[1];
		assertTrue(Host.waitFor(() -> (sheet[0] = calc.getSupportFragmentManager().findFragmentByTag("dilog")) != null
				&& sheet[0].getView() != null));
		((ListView) sheet[0].getView().findViewById(R.id.status_list)).performItemClick(null, position, position);
		assertTrue(Host.waitFor(() -> calc.getSupportFragmentManager().findFragmentByTag("dilog") == null));
	}

	/**
	 * Builds a new result activity each time from the intent the calculate click starts, so every
	 * call reflects the calculator's inputs at that moment.
	 */
	private static FloorCalculatorResult calculate(FloorCalculatorActivity calc) {
		calc.findViewById(R.id.tool_mortgage_calculate_btn).performClick();
		return Robolectric.buildActivity(FloorCalculatorResult.class, shadowOf(calc).getNextStartedActivity()).setup().get();
	}

	@Test
	public void loansAreWorkedOutByRatioOrByTotalAndReset() throws Exception {
		// The calculator is reached through the more tab of a signed-in home screen.
		MainActivity main = MoreTabTest.moreTab(Host.signIn("13800000001", "123456", "default"));
		main.findViewById(R.id.more_calculator).performClick();
		FloorCalculatorActivity calc = Robolectric.buildActivity(FloorCalculatorActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// a fresh screen prices its first term, 30年, at the default 8.5折 of 4.9%
		assertEquals("0.0325 0.04165", Host.text(calc, R.id.tool_mortgage_provident_fund_interest_value_text) + " "
				+ Host.text(calc, R.id.tool_mortgage_business_interest_value_text));
		// a lone point is no price
		((TextView) calc.findViewById(R.id.tool_mortgage_loans_edit)).setText(".");
		// With the price field holding only ".", calculate shows a toast instead of starting the
		// result screen.
		calc.findViewById(R.id.tool_mortgage_calculate_btn).performClick();
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());

		// provident fund, equal instalments, by ratio: a house of 100 万 at 7成 over 20 years at 3.25%:
		// 700000 × r × (1+r)^240 / ((1+r)^240 − 1) with r = 0.0325 / 12 is 3970.37 a month
		pick(calc, R.id.tool_mortgage_years_spn, 2);
		// Entry 2 of the term list is 20年, and the provident rate stays 0.0325 for it.
		assertEquals("20年", Host.text(calc, R.id.tool_mortgage_years_textview));
		assertEquals("0.0325", Host.text(calc, R.id.tool_mortgage_provident_fund_interest_value_text));
		((TextView) calc.findViewById(R.id.tool_mortgage_loans_edit)).setText("100.25"); // one decimal at most
		// The field keeps at most one decimal, so "100.25" is stored as "100.2".
		assertEquals("100.2", Host.text(calc, R.id.tool_mortgage_loans_edit));
		((TextView) calc.findViewById(R.id.tool_mortgage_loans_edit)).setText("100");
		FloorCalculatorResult result = calculate(calc);
		// 7成 of 100万 gives a 70万 loan and a 30万 first payment; 3970.37 × 240 = 952888.8, shown as
		// 95.29万, and 95.29 − 70 leaves 25.29万 of interest.
		assertEquals("等额本息 公积金贷款 100.0 万元 7成 20年 0.0325 70.0 万元 95.29 万元 30.0 万元 25.29 万元 240 月 3970.37 元",
				Host.text(result, R.id.repayment_textr) + " " + Host.text(result, R.id.loan_type_textr) + " "
						+ Host.text(result, R.id.house_price_textr) + " " + Host.text(result, R.id.ltv_textr) + " "
						+ Host.text(result, R.id.years_textr) + " " + Host.text(result, R.id.pfund_rate_valuer) + " "
						+ Host.text(result, R.id.loan_total_textr) + " " + Host.text(result, R.id.pay_total_textr) + " "
						+ Host.text(result, R.id.first_pay_textr) + " " + Host.text(result, R.id.pay_interest_textr) + " "
						+ Host.text(result, R.id.months_textr) + " " + Host.text(result, R.id.month_pay_textr));
		// Equal instalments show one monthly sum. The first-month block and the month list stay
		// hidden, and so does the business rate for a provident-only loan.
		assertEquals(View.VISIBLE, result.findViewById(R.id.month_pay_lay).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.first_month_pay_lay).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.month_pay_detail).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.business_rate_value_lay).getVisibility());

		// commercial, equal principal, by total: 100 万 over 10 years at 4.9% less 15% = 4.165%;
		// month 1 pays 1000000/120 + 1000000 × 0.04165/12 = 11804.17, month 120 pays
		// 8333.33 + 8333.33 × 0.04165/12 = 8362.26, interest 121 × 1000000 × 0.04165/12/2 = 21.0 万
		calc.findViewById(R.id.business_loan).performClick();
		// Calculating by total drops the ratio, so the result labels the amount 贷款总额 and hides the
		// ltv row.
		calc.findViewById(R.id.tool_mortgage_calculated_total).performClick();
		// Entry 4 of the term list is 10 years, which gives the 120 months below; 0.04165 is 4.9%
		// × 0.85.
		pick(calc, R.id.tool_mortgage_years_spn, 4);
		assertEquals("0.04165", Host.text(calc, R.id.tool_mortgage_business_interest_value_text));
		((ViewGroup) calc.findViewById(R.id.parent_tool_mortgage_repayment)).getChildAt(1).performClick();
		result = calculate(calc);
		// Total paid is 100万 plus 121 × 1000000 × 0.04165 / 24 = 209985.4, about 21.0万, which
		// gives 121.0万.
		assertEquals("等额本金 商业贷款 贷款总额： 100.0 万元 121.0 万元 21.0 万元 120 月 11804.17 元 8362.26 元",
				Host.text(result, R.id.repayment_textr) + " " + Host.text(result, R.id.loan_type_textr) + " "
						+ Host.text(result, R.id.house_price_textl) + " " + Host.text(result, R.id.loan_total_textr) + " "
						+ Host.text(result, R.id.pay_total_textr) + " " + Host.text(result, R.id.pay_interest_textr) + " "
						+ Host.text(result, R.id.months_textr) + " " + Host.text(result, R.id.first_month_pay_textr) + " "
						+ Host.text(result, R.id.last_month_pay_textr));
		// Equal principal hides the single monthly sum and shows the first and last month instead.
		assertEquals(View.GONE, result.findViewById(R.id.month_pay_lay).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.ltv_lay).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.first_month_pay_lay).getVisibility());
		// The detail list has one row per month, 120 rows, so the last month is at index 119.
		ListView months = (ListView) result.findViewById(R.id.month_pay_detai_list);
		assertEquals(120, months.getAdapter().getCount());
		View last = months.getAdapter().getView(119, null, months);
		assertEquals("第120月 8362.26 元", text(last, R.id.pay_detail_month) + " " + text(last, R.id.pay_detail_amount));

		// combined, equal principal: 30 万 at 3.25% and 50 万 at 4.165%, each part on its own
		calc.findViewById(R.id.combination_loan).performClick();
		((TextView) calc.findViewById(R.id.tool_mortgage_provident_fund_edit)).setText("30");
		((TextView) calc.findViewById(R.id.tool_mortgage_business_edit)).setText("50");
		// The term is still 10 years. Month 1 is 2500 + 812.5 = 3312.5 for the provident part plus
		// 4166.67 + 1735.42 = 5902.08 for the business part, which is 9214.58.
		result = calculate(calc);
		// Interest is 121 × 300000 × 0.0325 / 24 = 49156.25 plus 121 × 500000 × 0.04165 / 24 =
		// 104992.71. Added to the 80万 loan this is 954148.96, shown as 95.41万.
		months = (ListView) result.findViewById(R.id.month_pay_detai_list);
		View first = months.getAdapter().getView(0, null, months);
		assertEquals("80.0 万元 95.41 万元 第1月 9214.58 元", Host.text(result, R.id.loan_total_textr) + " "
				+ Host.text(result, R.id.pay_total_textr) + " " + text(first, R.id.pay_detail_month) + " "
				+ text(first, R.id.pay_detail_amount));
		// The business rate row shows only once a business part is present.
		assertEquals(View.VISIBLE, result.findViewById(R.id.business_rate_value_lay).getVisibility());

		// Reset restores 7成 and 30年 and clears both amount fields, so the joined string ends in
		// two spaces.
		calc.findViewById(R.id.tool_mortgage_reset_btn).performClick();
		assertEquals("7成 30年  ", Host.text(calc, R.id.tool_mortgage_ltv_textview) + " "
				+ Host.text(calc, R.id.tool_mortgage_years_textview) + " " + Host.text(calc, R.id.tool_mortgage_provident_fund_edit)
				+ " " + Host.text(calc, R.id.tool_mortgage_business_edit));
	}
}
