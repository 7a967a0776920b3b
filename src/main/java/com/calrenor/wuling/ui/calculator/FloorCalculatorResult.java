/*
 * Shows the result screen of a mortgage calculation, using values passed in the launching Intent's
 * extras. initView binds every caption, value and row view, attaches the detail adapter, then
 * calls init. init copies each extra string into its value label and then shows or hides rows
 * according to three inputs: the isInterest flag, the isltv flag, and which entry of the loan-type
 * string array the loanType extra matches. setListHeight gives the detail list a fixed height so
 * it can sit inside the ScrollView, and the home button closes the screen.
 */
package com.calrenor.wuling.ui.calculator;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;

import java.util.List;

// 房贷计算结果
public class FloorCalculatorResult extends BaseActivity {

    /**
     * Outer scroll container; init scrolls it back to the top after the detail list has been
     * resized.
     */
    private ScrollView scrollview;
    // 还款方式
    private View repaymentLay;
    private TextView repaymentText;
    // 贷款类型
    private View loanTypeLay;
    private TextView loanTypeText;
    // 计算依据
    private View caclTypeLay;
    private TextView caclTypeTextR;
    // 房屋总价
    private View housePriceLay;
    /**
     * Paired fields ending in L are a row's caption and those ending in R its value; of the
     * captions, init only rewrites housePriceTextL's text, and it only changes the others'
     * visibility.
     */
    private TextView housePriceTextL, housePriceTextR;
    // LTV
    private View ltvLay;
    private TextView ltvTextL, ltvTextR;
    // 贷款年数
    private View yearLay;
    private TextView yearText;
    // 公积金利率
    private View pfundRateLay;
    private TextView pfundRateTextL, pfundRateTextR;
    // 商业利率
    private View businessRateLay;
    private TextView businessRateTextL, businessRateTextR;
    // 贷款总额
    private View loanTotalLay;
    private TextView loanTotalText;
    // 还款总额
    private View payTotalLay;
    private TextView payTotalText;
    // 首付金额
    private View firstPayLay;
    private TextView firstPayTextL, firstPayTextR;
    // 支付利息
    private View payInterestLay;
    private TextView payInterestText;
    // 贷款月数
    private View monthsLay;
    private TextView monthsText;
    // 月均还款
    private View monthPayLay;
    private TextView monthPayTextL, monthPayTextR;
    // 首月还款
    private View firstMonthPayLay;
    private TextView firstMonthPayTextL, firstMonthPayTextR;
    // 尾月还款
    private View lastMonthPayLay;
    private TextView lastMonthPayTextL, lastMonthPayTextR;
    // 详情布局
    private RelativeLayout detailLayout;
    // 详情列表
    private ListView detailListView;

    /**
     * Backs the per-month detail list; it is filled once from the details extra in init.
     */
    private ToolMortgageCalcPayDetailAdapter detailsAdapter;

    @Override
    public int getLayout() {
        // Layout that must contain every id looked up in initView.
        return R.layout.tool_interest_result;
    }

    @Override
    public void initView() {
        setActionBarTitle();
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        repaymentLay = findViewById(R.id.repayment_lay);
        repaymentText = (TextView) findViewById(R.id.repayment_textr);

        loanTypeLay = findViewById(R.id.loan_type_lay);
        loanTypeText = (TextView) findViewById(R.id.loan_type_textr);

        caclTypeLay = findViewById(R.id.calculated_lay);
        caclTypeTextR = (TextView) findViewById(R.id.calculated_textr);

        housePriceLay = findViewById(R.id.house_price_lay);
        housePriceTextL = (TextView) findViewById(R.id.house_price_textl);
        housePriceTextR = (TextView) findViewById(R.id.house_price_textr);

        ltvLay = findViewById(R.id.ltv_lay);
        ltvTextL = (TextView) findViewById(R.id.ltv_textl);
        ltvTextR = (TextView) findViewById(R.id.ltv_textr);

        yearLay = findViewById(R.id.years_lay);
        yearText = (TextView) findViewById(R.id.years_textr);

        pfundRateLay = findViewById(R.id.pfund_rate_value_lay);
        pfundRateTextL = (TextView) findViewById(R.id.pfund_rate_valuel);
        pfundRateTextR = (TextView) findViewById(R.id.pfund_rate_valuer);

        businessRateLay = findViewById(R.id.business_rate_value_lay);
        businessRateTextL = (TextView) findViewById(R.id.business_rate_valuel);
        businessRateTextR = (TextView) findViewById(R.id.business_rate_valuer);

        loanTotalLay = findViewById(R.id.loan_total_lay);
        loanTotalText = (TextView) findViewById(R.id.loan_total_textr);

        payTotalLay = findViewById(R.id.pay_total_lay);
        payTotalText = (TextView) findViewById(R.id.pay_total_textr);

        firstPayLay = findViewById(R.id.first_pay_lay);
        firstPayTextL = (TextView) findViewById(R.id.first_pay_textl);
        firstPayTextR = (TextView) findViewById(R.id.first_pay_textr);

        payInterestLay = findViewById(R.id.pay_interest_lay);
        payInterestText = (TextView) findViewById(R.id.pay_interest_textr);

        monthsLay = findViewById(R.id.months_lay);
        monthsText = (TextView) findViewById(R.id.months_textr);

        monthPayLay = findViewById(R.id.month_pay_lay);
        monthPayTextL = (TextView) findViewById(R.id.month_pay_textl);
        monthPayTextR = (TextView) findViewById(R.id.month_pay_textr);

        firstMonthPayLay = findViewById(R.id.first_month_pay_lay);
        firstMonthPayTextL = (TextView) findViewById(R.id.first_month_pay_textl);
        firstMonthPayTextR = (TextView) findViewById(R.id.first_month_pay_textr);

        lastMonthPayLay = findViewById(R.id.last_manth_pay_lay);
        lastMonthPayTextL = (TextView) findViewById(R.id.last_month_pay_textl);
        lastMonthPayTextR = (TextView) findViewById(R.id.last_month_pay_textr);

        detailLayout = (RelativeLayout) findViewById(R.id.month_pay_detail);
        detailListView = (ListView) findViewById(R.id.month_pay_detai_list);

        // The adapter is created and attached before init runs, because init loads rows into it
        // and measures them.
        detailsAdapter = new ToolMortgageCalcPayDetailAdapter(this);
        detailListView.setAdapter(detailsAdapter);

        // init must run after every findViewById above, since it writes to all of these fields.
        init();
    }

    /**
     * Left empty; all data is read from the Intent inside init, which initView calls.
     */
    @Override
    public void initData() {

    }

    private void init() {

        // Every shown value arrives as a ready-formatted string, so this screen does no arithmetic
        // and shows whatever the caller put in.
        Bundle bun = getIntent().getExtras();
        // Bundle.getBoolean returns false for a missing key, so absent flags select the else
        // branches below.
        boolean isInterest = bun.getBoolean("isInterest");
        boolean isltv = bun.getBoolean("isltv");
        // Kept apart from the text setters so it can be matched against the loan-type resource
        // array further down.
        String loanType = bun.getString("loanType");

        repaymentText.setText(bun.getString("repayType"));
        loanTypeText.setText(bun.getString("loanType"));
        caclTypeTextR.setText(bun.getString("caclType"));
        housePriceTextR.setText(bun.getString("loansInput"));
        ltvTextR.setText(bun.getString("ltv"));
        yearText.setText(bun.getString("years"));
        pfundRateTextR.setText(bun.getString("providentFundValue"));
        businessRateTextR.setText(bun.getString("businessValue"));
        loanTotalText.setText(bun.getString("loanTotal"));
        payTotalText.setText(bun.getString("payTotal"));
        firstPayTextR.setText(bun.getString("firstPay"));
        payInterestText.setText(bun.getString("payInterest"));
        monthsText.setText(bun.getString("months"));
        monthPayTextR.setText(bun.getString("monthPay"));
        firstMonthPayTextR.setText(bun.getString("firstMonthPay"));
        lastMonthPayTextR.setText(bun.getString("lastMonthPay"));

        // One string per row of the monthly detail list.
        List<String> details = bun.getStringArrayList("details");
        detailsAdapter.loadMore(details);
        // 计算出Listview的高度放到ScrollView里面显示
        setListHeight(detailListView, detailsAdapter);

        // Opens the result at the top even after the list has grown the content.
        scrollview.smoothScrollTo(0, 0);

        // true shows a single average monthly payment row and hides the detail list and the first
        // and last month rows; false shows the reverse.
        if (isInterest) {
            monthPayTextL.setVisibility(View.VISIBLE);
            monthPayTextR.setVisibility(View.VISIBLE);
            monthPayLay.setVisibility(View.VISIBLE);

            detailLayout.setVisibility(View.GONE);

            firstMonthPayTextL.setVisibility(View.GONE);
            firstMonthPayTextR.setVisibility(View.GONE);
            firstMonthPayLay.setVisibility(View.GONE);

            lastMonthPayTextL.setVisibility(View.GONE);
            lastMonthPayTextR.setVisibility(View.GONE);
            lastMonthPayLay.setVisibility(View.GONE);
        } else {
            monthPayTextL.setVisibility(View.GONE);
            monthPayTextR.setVisibility(View.GONE);
            monthPayLay.setVisibility(View.GONE);

            detailLayout.setVisibility(View.VISIBLE);

            firstMonthPayTextL.setVisibility(View.VISIBLE);
            firstMonthPayTextR.setVisibility(View.VISIBLE);
            firstMonthPayLay.setVisibility(View.VISIBLE);

            lastMonthPayTextL.setVisibility(View.VISIBLE);
            lastMonthPayTextR.setVisibility(View.VISIBLE);
            lastMonthPayLay.setVisibility(View.VISIBLE);
        }

        // 房屋总价ltv修改
        if (isltv) {
            housePriceTextL.setText(getResources().getString(R.string.tool_mortgage_house_price));

            ltvTextL.setVisibility(View.VISIBLE);
            ltvTextR.setVisibility(View.VISIBLE);
            ltvLay.setVisibility(View.VISIBLE);
            firstPayTextL.setVisibility(View.VISIBLE);
            firstPayTextR.setVisibility(View.VISIBLE);
            firstPayLay.setVisibility(View.VISIBLE);
        } else {
            housePriceTextL.setText(getResources().getString(R.string.tool_mortgage_loans));

            ltvTextL.setVisibility(View.GONE);
            ltvTextR.setVisibility(View.GONE);
            ltvLay.setVisibility(View.GONE);
            firstPayTextL.setVisibility(View.GONE);
            firstPayTextR.setVisibility(View.GONE);
            firstPayLay.setVisibility(View.GONE);
        }

        // Entry 0 selects only the provident-fund rate row, entry 1 only the commercial rate row,
        // and any other value, including null, since equals(null) is false, shows both rate rows.
        String[] loanTypes = getResources().getStringArray(R.array.tool_mortgage_loan_type);
        // 公积金
        if (loanTypes[0].equals(loanType)) {
            pfundRateTextL.setVisibility(View.VISIBLE);
            pfundRateTextR.setVisibility(View.VISIBLE);
            pfundRateLay.setVisibility(View.VISIBLE);

            businessRateTextL.setVisibility(View.GONE);
            businessRateTextR.setVisibility(View.GONE);
            businessRateLay.setVisibility(View.GONE);
        } else if (loanTypes[1].equals(loanType)) {// 商业
            pfundRateTextL.setVisibility(View.GONE);
            pfundRateTextR.setVisibility(View.GONE);
            pfundRateLay.setVisibility(View.GONE);

            businessRateTextL.setVisibility(View.VISIBLE);
            businessRateTextR.setVisibility(View.VISIBLE);
            businessRateLay.setVisibility(View.VISIBLE);
        } else {
            pfundRateTextL.setVisibility(View.VISIBLE);
            pfundRateTextR.setVisibility(View.VISIBLE);
            pfundRateLay.setVisibility(View.VISIBLE);

            businessRateTextL.setVisibility(View.VISIBLE);
            businessRateTextR.setVisibility(View.VISIBLE);
            businessRateLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The total height is the sum of every row's natural height, plus one divider between each
     * pair of rows, plus 10 pixels. Example: 3 rows of 60 px with a 2 px divider give 180 + 2·2 +
     * 10 = 194. With no rows the divider term turns negative: a 2 px divider gives 0 − 2 + 10 = 8.
     */
    private void setListHeight(ListView lv, ToolMortgageCalcPayDetailAdapter adapter) {
        if (adapter == null || lv == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, so
            // recycling cannot skew the measurement.
            View listItem = adapter.getView(i, null, lv);
            if (listItem != null) {
                // Both specs are 0, which is UNSPECIFIED mode with size 0, so each row reports its
                // unconstrained height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // This relies on the list already having layout params from the inflated layout.
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight + lv.getDividerHeight() * (adapter.getCount() - 1) + 10;
        lv.setLayoutParams(params);
    }

    /**
     * Sets the result title and shows the up arrow, which onOptionsItemSelected handles.
     */
    private void setActionBarTitle() {
        String title = this.getString(R.string.tool_mortgage_m_result);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up arrow; the screen closes, and the item is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
