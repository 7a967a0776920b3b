/*
 * Mortgage calculator screen: it takes a provident-fund, business or combined loan, a repayment
 * method, a term and annual rates, computes the payments and sends formatted results in a Bundle
 * to FloorCalculatorResult. initViews finds the views and wires listeners that show or hide input
 * rows for the chosen loan and calculation type. It then attaches the pop-up selectors through
 * initSpinnerEvent and calls reset to price the rate fields for the first term. Amounts are
 * entered in units of 10,000 yuan; the payment helpers multiply by 10000 to work in yuan and
 * divide back for totals. checkId and businessPos carry the chosen loan type and rate option from
 * the listeners to doCalculate.
 */
package com.calrenor.wuling.ui.calculator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Rate fields hold annual fractions, for example 0.049 for 4.9%, and the calculation divides them
 * by 12 to get the monthly rate used by every payment helper.
 */
public class FloorCalculatorActivity extends BaseActivity {
    // 大于5年公积金贷款利率
    public static final double PROVIDENT_FUND_RATE_BIG = 0.0325d;

    // 小于等于5年公积金贷款利率
    public static final double PROVIDENT_FUND_RATE_SMALL = 0.0275d;

    // 大于5年商业贷款基准利率
    public static final double BUSINESS_RATE_BIG = 0.049d;

    // 小于等于5年商业贷款基准利率
    public static final double BUSINESS_RATE_SMALL = 0.0475d;

    // 一年商业贷款基准利率
    public static final double BUSINESS_RATE_ONE = 0.0475d;


    /**
     * Pop-up list of ratio entries; a click copies the chosen entry into ltvText, which
     * doCalculate reads.
     */
    private MyPop ltvSpinner;

    private ArrayAdapter adapter_ltvSpinner;

    private MyPop yearsSpinner;

    private ArrayAdapter adapter_yearsSpinner;

    private MyPop interestRateSpinner;

    private ArrayAdapter adapter_interestRate;

    private ArrayAdapter adapter_loanTypeSpinner;

    /**
     * Index of the last chosen business rate option. setBusinessTextView maps 0 to 15% below the
     * base rate, 2 to 10% above it and any other index to the base rate; starting at 0 means the
     * first pricing already applies the discount.
     */
    private int businessPos = 0;

    private RadioGroup repayTypeGroup;

    private RadioGroup loanTypeGroup;

    private RadioGroup calculatedTypeGroup;

    private EditText loansEditText;

    private EditText providentFundEditText;

    private EditText businessEditText;

    private TextView loansTextView;

    private TextView providentFundTextView;

    private TextView businessTextView;

    private TextView ltvText;

    private TextView yearsText;

    private TextView interestRateText;

    private Button calculateBtn;

    private Button resetBtn;

    private RelativeLayout ltvre;

    private RelativeLayout yearsre;

    private RelativeLayout calculatedTypeLayout;

    private RelativeLayout loansLayout;

    private LinearLayout combinedLayout;

    private RelativeLayout ltvLayout;

    private RelativeLayout interestRateLayout;

    private RelativeLayout interestRateLayoutrl;

    private RelativeLayout providentFundLayout;

    private RelativeLayout businessLayout;

    private TextView tool_mortgage_business_interest_text;

    private RelativeLayout calculatedTypere;

    private ListView listview_pop;

    /**
     * Id of the checked loan type radio button. It starts as the provident fund option, is changed
     * only by the loan type listener, and doCalculate branches on it for labels, validation and
     * the rate used.
     */
    private int checkId;

    /**
     * Validates the amounts and rates, computes one of four cases (single or combined loan, each
     * with equal installments or equal principal) and starts the result screen. Each failed check
     * shows a toast and returns before anything is launched.
     */
    private void doCalculate() {
        DecimalFormat decimalFormat = new DecimalFormat("2");

        String loansInput = loansEditText.getText().toString();// 房价或贷款总额
        String providentFundInput = providentFundEditText.getText().toString();// 公积金贷款
        String businessInput = businessEditText.getText().toString();// 商业贷款


        // The loan type label is taken from the loan type array by position: index 1 for business,
        // 0 for provident fund and 2 for combined.
        String loanType = "";
        if (checkId == R.id.business_loan) {
            loanType = getResources().getStringArray(R.array.tool_mortgage_loan_type)[1];
        } else if (checkId == R.id.accumulation_loan) {
            loanType = getResources().getStringArray(R.array.tool_mortgage_loan_type)[0];
        } else if (checkId == R.id.combination_loan) {
            loanType = getResources().getStringArray(R.array.tool_mortgage_loan_type)[2];
        }
        boolean isComBinedLoan = (checkId == R.id.combination_loan);

        if (isComBinedLoan) {
            // 组合贷款时验证公积金和商业贷款的输入
            if (TextUtils.isEmpty(providentFundInput) || TextUtils.isEmpty(businessInput)) {
                toShowToast("请输入公积金和商业性数额");
                return;
            }
        } else {
            // 非组合贷款验证输入的贷款总额
            if (TextUtils.isEmpty(loansInput)) {
                // The prompt reuses the amount label without its last character, so a label such
                // as "房价：" gives "请输入房价".
                String loansTextTip = loansTextView.getText().toString();
                toShowToast("请输入" + loansTextTip.substring(0, loansTextTip.length() - 1));
                return;
            }
        }

        String repayType = "";
        if (repayTypeGroup.getCheckedRadioButtonId() == R.id.tool_mortgage_repayment_lixi) {
            repayType = "等额本息";
        } else {
            repayType = "等额本金";
        }
        String caclType = "";
        if (calculatedTypeGroup.getCheckedRadioButtonId() == R.id.tool_mortgage_calculated_chengshu) {
            caclType = "根据按揭成数计算";
        } else {
            caclType = "根据贷款总额计算";
        }
        String ltv = ltvText.getText().toString();
        String providentFundValue = providentFundTextView.getText().toString();
        String businessValue = businessTextView.getText().toString();
        // isInterest and isltv are true only when the first entry of the matching array equals the
        // label chosen above, so those arrays must list the installment and ratio labels first.
        boolean isInterest = getResources().getStringArray(R.array.tool_mortgage_repayment)[0].equals(repayType);
        boolean isltv = getResources().getStringArray(R.array.tool_mortgage_calculated)[0].equals(caclType);
        // Only the first character of the ratio text is used, as the tenths digit: a text starting
        // with "7" gives 0.7.
        double ltvD = Double.valueOf("0." + ltv.substring(0, 1));
        int yearInt = getYears();

        //利率验证
        if (TextUtils.isEmpty(providentFundValue)) {
            toShowToast("请输入公积金贷款利率值");
            return;
        }
        if (TextUtils.isEmpty(businessValue)) {
            toShowToast("请输入商业贷款利率值");
            return;
        }
        // The rate texts must be plain numbers; the amounts parsed later prompt again instead. A
        // rate such as "." passes the empty checks but makes Double.valueOf throw.
        double pFundValueD = Double.valueOf(providentFundValue);
        double businessValueD = Double.valueOf(businessValue);
        // rateValue stays 0 for the combined loan, because that branch uses both rates directly.
        double rateValue = 0d;
        if (checkId == R.id.accumulation_loan) {
            rateValue = pFundValueD;
        } else if (checkId == R.id.business_loan) {
            rateValue = businessValueD;
        }


        double loansD = 0d;
        double loanTotal = 0d;
        double payTotal = 0d;
        double firstPay = 0d;
        double payInterest = 0d;
        int months;
        double monthPay = 0d;
        String firstMonthPay = "";
        String lastMonthPay = "";
        ArrayList<String> details = new ArrayList<String>();
        // 计算：
        if (isComBinedLoan) {
            // For a combined loan the ratio is ignored, the reported amount is the sum of both
            // parts, and the calculation type is shown as the second entry of the calculation
            // array.
            isltv = false;
            double providentFundInputD;
            double businessInputD;
            try {
                providentFundInputD = Double.valueOf(providentFundInput);
                businessInputD = Double.valueOf(businessInput);
            } catch (NumberFormatException e) {
                toShowToast("请输入公积金和商业性数额");
                return;
            }
            loansInput = "" + (providentFundInputD + businessInputD);
            loanTotal = providentFundInputD + businessInputD;
            caclType = getResources().getStringArray(R.array.tool_mortgage_calculated)[1];
            // Each part gets its own installment at its own rate. Summing the two payments and the
            // two interests matches two separate loans over one term.
            if (isInterest) {
                double monthPayP = getMonAmountByInterest(providentFundInputD, pFundValueD / 12, yearInt);
                double monthPayB = getMonAmountByInterest(businessInputD, businessValueD / 12, yearInt);
                monthPay = monthPayP + monthPayB;
                payInterest = getInterestByInterest(providentFundInputD, monthPayP, yearInt) + getInterestByInterest(businessInputD, monthPayB, yearInt);
                payTotal = providentFundInputD + businessInputD + payInterest;
            } else {
                // The combined schedule entries are prefixed with the month, as in "第1月 …", so
                // getMonAmount cuts up to "月" to get the first and last payments.
                details = getMonAmountInCombined(providentFundInputD, businessInputD, pFundValueD / 12, businessValueD / 12, yearInt);
                payInterest = getInterestByPrincipal(providentFundInputD, pFundValueD / 12, yearInt) + getInterestByPrincipal(businessInputD, businessValueD / 12, yearInt);
                payTotal = providentFundInputD + businessInputD + payInterest;
                firstMonthPay = getMonAmount(details.get(0));
                lastMonthPay = getMonAmount(details.get(details.size() - 1));
            }
        } else {
            try {
                loansD = Double.valueOf(loansInput);
            } catch (NumberFormatException e) {
                String loansTextTip = loansTextView.getText().toString();
                toShowToast("请输入" + loansTextTip.substring(0, loansTextTip.length() - 1));
                return;
            }
            loansInput = "" + loansD;
            // In ratio mode the input is the house price: a price of 200 with ratio 0.7 borrows
            // 140 and pays 60 down. In total mode the input is already the loan, and firstPay
            // stays 0.
            if (isltv) {// 按揭成数计算
                loanTotal = loansD * ltvD;// 贷款总额
                firstPay = loansD - loanTotal;// 首付
            } else {
                loanTotal = loansD;// 贷款总额
            }

            if (isInterest) {// 等额本息
                // monthPay is in yuan while payInterest and payTotal are in 10,000 yuan. For
                // example, 100 over 20 years at 0.049 gives about 6544.44 a month and about 57.07
                // interest.
                monthPay = getMonAmountByInterest(loanTotal, rateValue / 12, yearInt);
                payInterest = getInterestByInterest(loanTotal, monthPay, yearInt);
                payTotal = loanTotal + payInterest;
            } else {// 等额本金
                // In equal-principal mode monthPay stays 0 and the first and last schedule entries
                // are sent instead. For 100 over 20 years at 0.049 these are about 8250 and
                // 4183.68 yuan.
                details = getMonAmountByPrincipal(loanTotal, rateValue / 12, yearInt);
                payInterest = getInterestByPrincipal(loanTotal, rateValue / 12, yearInt);
                payTotal = loanTotal + payInterest;
                firstMonthPay = getMonAmount(details.get(0));
                lastMonthPay = getMonAmount(details.get(details.size() - 1));
            }
        }
        months = yearInt * 12;

        // The result screen reads these keys. Depending on the case, firstPay may be 0, monthPay 0
        // or firstMonthPay and lastMonthPay empty, so each field only means something in its own
        // mode.
        Bundle bun = new Bundle();
        bun.putBoolean("isInterest", isInterest);
        bun.putBoolean("isltv", isltv);

        bun.putString("repayType", repayType);
        bun.putString("loanType", loanType);
        bun.putString("caclType", caclType);
        bun.putString("loansInput", loansInput + " 万元");
        bun.putString("ltv", ltv);
        bun.putString("years", yearsText.getText().toString());
        //利率赋值
        bun.putString("providentFundValue", providentFundValue);
        bun.putString("businessValue", businessValue);

        // Totals carry the "万元" unit and the monthly payment "元", matching the units the helpers
        // return.
        bun.putString("loanTotal", CommonUtil.round(loanTotal, 2) + " 万元");
        bun.putString("payTotal", CommonUtil.round(payTotal, 2) + " 万元");
        bun.putString("firstPay", CommonUtil.round(firstPay, 2) + " 万元");
        bun.putString("payInterest", CommonUtil.round(payInterest, 2) + " 万元");
        bun.putString("months", months + " 月");
        bun.putString("monthPay", CommonUtil.round(monthPay, 2) + " 元");
        bun.putString("firstMonthPay", firstMonthPay);
        bun.putString("lastMonthPay", lastMonthPay);
        bun.putStringArrayList("details", details);
        Intent intent = new Intent(this, FloorCalculatorResult.class);
        intent.putExtras(bun);
        startActivity(intent);
    }

    /**
     * 等额本息总利息=总还款-贷款总额
     *
     * @param loans    本金总额（单位万元）
     * @param monAmount 月还款额
     * @param years    年限
     */
    public double getInterestByInterest(double loans, double monAmount, int years) {
        // monAmount is in yuan and loans in 10,000 yuan, so loans is scaled up before subtracting
        // and the difference scaled back. For 100 borrowed over 20 years at 6544.44 a month:
        // (6544.44 × 240 − 1000000) / 10000 ≈ 57.07.
        return (monAmount * years * 12 - loans * 10000) / 10000;
    }

    /**
     * 等额本金总利息=（1+还款月数）×贷款本金总额×月利率÷2
     *
     * @param loans 本金总额（单位万元）
     * @param rate  月利率
     * @param years 年限
     */
    public double getInterestByPrincipal(double loans, double rate, int years) {
        // rate must already be monthly. For 100 over 20 years at 0.049/12: 241 × 1000000 ×
        // 0.0040833 / 2 ≈ 492041.7 yuan, returned as about 49.20.
        return ((years * 12 + 1) * loans * 10000 * rate / 2) / 10000;
    }

    private int getYears() {
        // Parses the digits before "年" in the years text, so "20年" gives 20. The text must contain
        // "年", or substring throws.
        String years = yearsText.getText().toString();
        return Integer.valueOf(years.substring(0, years.indexOf("年")));
    }

    private void handleClick(MyPop textpop, TextView poptext, String text) {
        // The pop-up is dismissed first, then the chosen entry is shown in its paired text view.
        textpop.dismiss();
        poptext.setText(text);
    }

    private void handletext() {
        // The first character of the label is painted transparent, so it keeps its width but
        // cannot be seen. SPAN_EXCLUSIVE_INCLUSIVE also extends the span over text inserted right
        // after it.
        String result_deed_textlstr = "契商业贷款利率值：";
        SpannableStringBuilder builder = new SpannableStringBuilder(
                result_deed_textlstr
        );
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                getResources().getColor(
                        android.R.color.transparent
                )
        );
        builder.setSpan(redSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        tool_mortgage_business_interest_text.setText(builder);
    }

    public void initSpinner(Context context, int strResources, Spinner spn) {
        Resources resources = context.getResources();
        // Resolves the array resource into strings and delegates to the overload below.
        initSpinner(context, resources.getStringArray(strResources), spn);
    }

    public void initSpinner(Context context, String[] strArray, Spinner spn) {
        // The closed spinner uses the tool_spn_text layout and the open list uses the platform
        // dropdown item layout.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.tool_spn_text, strArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(adapter);
    }

    private void initSpinnerEvent() {
        // Each selector starts on its first entry. Its click handler dismisses the pop-up and
        // copies the chosen entry into the text view that doCalculate and getYears read.
        ltvText.setText(adapter_ltvSpinner.getItem(0).toString());
        ltvSpinner.setItemClickAction(new MyPop.ItemClickAction() {
            @Override
            public void onItemClickAction(AdapterView<?> parent, View v, int pos, long id) {
                handleClick(ltvSpinner, ltvText, adapter_ltvSpinner.getItem(pos).toString());
            }
        });
        ltvSpinner.setResIdAndView(ltvre, R.layout.tool_pop_dropdown, adapter_ltvSpinner, null);

        yearsText.setText(adapter_yearsSpinner.getItem(0).toString());
        yearsSpinner.setItemClickAction(new MyPop.ItemClickAction() {
            @Override
            public void onItemClickAction(AdapterView<?> parent, View v, int pos, long id) {
                handleClick(yearsSpinner, yearsText, adapter_yearsSpinner.getItem(pos).toString());
                // A new term reprices both rates: the provident fund rate is 0.0275 up to 5 years
                // and 0.0325 above. Passing -1 keeps the current business option, so only the
                // term-based base rate changes.
                double d = 0.0275;
                if (getYears() <= 5) {
                    d = PROVIDENT_FUND_RATE_SMALL;
                } else {
                    d = PROVIDENT_FUND_RATE_BIG;
                }

                providentFundTextView.setText(String.valueOf(d));
                setBusinessTextView(-1);
            }
        });
        yearsSpinner.setResIdAndView(yearsre, R.layout.tool_pop_dropdown, adapter_yearsSpinner, null);
        interestRateText.setText(adapter_interestRate.getItem(0).toString());
        interestRateSpinner.setItemClickAction(new MyPop.ItemClickAction() {
            @Override
            public void onItemClickAction(AdapterView<?> parent, View v, int pos, long id) {
                handleClick(interestRateSpinner, interestRateText, adapter_interestRate.getItem(pos).toString());
                // The option position is stored in businessPos before the business rate is
                // repriced from it.
                setBusinessTextView(pos);
            }
        });
        interestRateSpinner.setResIdAndView(interestRateLayoutrl, R.layout.tool_pop_dropdown, adapter_interestRate, null);
        // Both buttons only delegate; all reading of inputs happens when calculate is pressed.
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculate();
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    /**
     * Restores the first ratio and years entries and clears the amounts. The rate fields are
     * repriced for the restored years; the loan type is left as it is.
     */
    private void reset() {
        // The years text must be restored before the rates are set, so getYears reads the first
        // term. setBusinessTextView(-1) keeps the currently chosen business option.
        ltvText.setText(adapter_ltvSpinner.getItem(0).toString());
        yearsText.setText(adapter_yearsSpinner.getItem(0).toString());
        providentFundTextView.setText(String.valueOf(getYears() <= 5 ? PROVIDENT_FUND_RATE_SMALL : PROVIDENT_FUND_RATE_BIG));
        setBusinessTextView(-1);
        loansEditText.setText("");
        providentFundEditText.setText("");
        businessEditText.setText("");
    }

    /**
     * Picks the base business rate by term (1 year, up to 5 years or more) and applies the stored
     * option. With a base of 0.049, option 0 gives 0.049 × 0.85 = 0.04165, option 2 gives 0.049 ×
     * 1.1 = 0.0539, and the value is rounded to 5 places.
     */
    private void setBusinessTextView(int pos) {
        if (pos != -1) {
            this.businessPos = pos;
        }
        double businessVal = 0.0475;
        if (getYears() == 1) {
            businessVal = BUSINESS_RATE_ONE;
        } else if (getYears() <= 5) {
            businessVal = BUSINESS_RATE_SMALL;
        } else {
            businessVal = BUSINESS_RATE_BIG;
        }

        if (businessPos == 0) {
            businessTextView.setText(String.valueOf(CommonUtil.round(businessVal - businessVal * 0.15d, 5)));
        } else if (businessPos == 2) {
            businessTextView.setText(String.valueOf(CommonUtil.round(businessVal + businessVal * 0.1d, 5)));
        } else {
            businessTextView.setText(String.valueOf(businessVal));
        }

    }

    /**
     * Each month repays loans × 10000 / months of principal plus interest on what is still owed.
     * For 100 over 20 years at 0.049/12: month 1 is 4166.67 + 4083.33 ≈ 8250 and month 240 is
     * 4166.67 + 17.01 ≈ 4183.68. Entries carry no month prefix.
     */
    public ArrayList<String> getMonAmountByPrincipal(double loans, double interestRate, int years) {
        ArrayList<String> details = new ArrayList<String>();
        int months = years * 12;
        double monPrinciple = loans * 10000 / months;
        for (int i = 1; i <= months; i++) {
            double monAmount = monPrinciple + (getRemainingPrincipal(loans, years, i) * interestRate);
            String m = CommonUtil.round(monAmount, 2);
            details.add(m + " 元");

        }
        return details;
    }

    /**
     * Each part is amortised separately with its own monthly rate and the two payments are added
     * per month. Entries read "第i月 x 元", and getMonAmount relies on that prefix.
     */
    public ArrayList<String> getMonAmountInCombined(double loansProvident, double loansBusiness, double rateProvident, double rateBusiness, int years) {
        ArrayList<String> details = new ArrayList<String>();
        int months = years * 12;
        double monPrincipleProvident = loansProvident * 10000 / months;
        double monPrincipleBusiness = loansBusiness * 10000 / months;
        for (int i = 1; i <= months; i++) {
            double monAmountProvident = monPrincipleProvident + (getRemainingPrincipal(loansProvident, years, i) * rateProvident);
            double monAmountBusiness = monPrincipleBusiness + (getRemainingPrincipal(loansBusiness, years, i) * rateBusiness);
            String m = CommonUtil.round(monAmountProvident + monAmountBusiness, 2);
            details.add("第" + i + "月 " + m + " 元");

        }
        return details;
    }

    /**
     * Returns the text after the first "月". Without one, indexOf gives -1 and the whole string is
     * returned, so both schedule formats work. "第1月 8250.00 元" gives " 8250.00 元" with a leading
     * space.
     */
    private String getMonAmount(String string) {
        return string.substring(string.indexOf("月") + 1, string.length());
    }

    // 按月等额本息法（月供额=〔贷款本金×月利率×(1＋月利率)＾还款月数〕÷〔(1＋月利率)＾还款月数－1〕）
    public double getMonAmountByInterest(double loans, double interestRate, int years) {
        // loans is in 10,000 yuan and interestRate is monthly, and the result is a monthly payment
        // in yuan. For 100 over 20 years at 0.049/12, pow ≈ 2.659, which gives about 6544.4.
        double pow = Math.pow((1 + interestRate), years * 12);
        return (loans * 10000 * interestRate * pow) / (pow - 1);

    }

    // 当月的剩余本金=贷款本金-(当前月数-1)×贷款本金÷还款月数(当前月数从1开始)
    public double getRemainingPrincipal(double loans, int years, int month) {
        // The result is in yuan and month counts from 1, so month 1 returns the whole principal.
        // For 100 over 20 years, month 2 leaves 1000000 − 1000000 / 240 ≈ 995833.33.
        double r = loans * 10000 - (month - 1) * loans * 10000 / (years * 12);
        return r;
    }

    public void initViews() {
        String dateCurrent = getString(R.string.tool_mortgage_m);

        loanTypeGroup = (RadioGroup) findViewById(R.id.tool_mortgage_loan_type_group);
        // checkId starts as the provident fund option; the listener below only updates it when the
        // selection changes.
        checkId = R.id.accumulation_loan;
        loanTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String loan = mContext.getResources().getString(R.string.tool_mortage_loan);
                checkId = checkedId;
                // Business shows the rate option row and the business rate; provident fund hides
                // both and shows its own rate; combined shows both rates and the two amount
                // fields.
                if (checkedId == R.id.business_loan) {
                    calculatedTypeLayout.setVisibility(View.VISIBLE);
                    loansLayout.setVisibility(View.VISIBLE);
                    combinedLayout.setVisibility(View.GONE);
                    // For single loans the ratio row follows the calculation type currently
                    // checked.
                    if (calculatedTypeGroup.getCheckedRadioButtonId() == R.id.tool_mortgage_calculated_chengshu) {
                        ltvLayout.setVisibility(View.VISIBLE);
                    } else {
                        ltvLayout.setVisibility(View.GONE);
                    }
                    interestRateLayout.setVisibility(View.VISIBLE);
                    providentFundLayout.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.accumulation_loan) {
                    calculatedTypeLayout.setVisibility(View.VISIBLE);
                    loansLayout.setVisibility(View.VISIBLE);
                    combinedLayout.setVisibility(View.GONE);
                    if (calculatedTypeGroup.getCheckedRadioButtonId() == R.id.tool_mortgage_calculated_chengshu) {
                        ltvLayout.setVisibility(View.VISIBLE);
                    } else {
                        ltvLayout.setVisibility(View.GONE);
                    }
                    interestRateLayout.setVisibility(View.GONE);
                    providentFundLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.combination_loan) {
                    // A combined loan hides the single amount, calculation type and ratio rows,
                    // matching doCalculate, which ignores them for this type.
                    calculatedTypeLayout.setVisibility(View.GONE);
                    loansLayout.setVisibility(View.GONE);
                    combinedLayout.setVisibility(View.VISIBLE);
                    ltvLayout.setVisibility(View.GONE);
                    interestRateLayout.setVisibility(View.VISIBLE);
                    providentFundLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        repayTypeGroup = (RadioGroup) findViewById(R.id.parent_tool_mortgage_repayment);
        repayTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    default:
                        return;
                }
            }
        });
        adapter_loanTypeSpinner = ArrayAdapter.createFromResource(this, R.array.tool_mortgage_loan_type, R.layout.tool_spinner);

        calculatedTypeGroup = (RadioGroup) findViewById(R.id.parent_tool_mortgage_calculated);
        calculatedTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tool_mortgage_calculated_chengshu:
                        ltvLayout.setVisibility(View.VISIBLE);
                        // The amount label also feeds the empty-input toast in doCalculate, which
                        // drops its last character.
                        loansTextView.setText(getString(R.string.tool_mortgage_house_price));
                        break;

                    case R.id.tool_mortgage_calculated_total:
                        ltvLayout.setVisibility(View.GONE);// 隐藏按揭成数
                        loansTextView.setText(getString(R.string.tool_mortgage_loans));
                        break;

                }
            }
        });
        // The selectors come from the layout as MyPop views. Their adapters are built from arrays
        // whose first entries become the initial selections.
        ltvSpinner = (MyPop) findViewById(R.id.tool_mortgage_ltv_spn);
        adapter_ltvSpinner = ArrayAdapter.createFromResource(this, R.array.tool_mortgage_ltv, R.layout.tool_spinner);

        yearsSpinner = (MyPop) findViewById(R.id.tool_mortgage_years_spn);
        adapter_yearsSpinner = ArrayAdapter.createFromResource(this, R.array.tool_mortgage_years, R.layout.tool_spinner);


        interestRateSpinner = (MyPop) findViewById(R.id.tool_mortgage_interest_rate_spn);
        adapter_interestRate = ArrayAdapter.createFromResource(this, R.array.interestRateArray, R.layout.tool_spinner);

        adapter_loanTypeSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_ltvSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_yearsSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_interestRate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ltvText = (TextView) findViewById(R.id.tool_mortgage_ltv_textview);
        yearsText = (TextView) findViewById(R.id.tool_mortgage_years_textview);
        interestRateText = (TextView) findViewById(R.id.tool_mortgage_interest_rate_textview);
        ltvre = (RelativeLayout) findViewById(R.id.parent_tool_mortgage_ltv);
        yearsre = (RelativeLayout) findViewById(R.id.parent_tool_mortgage_years);
        loansTextView = (TextView) findViewById(R.id.tool_mortgage_loans_text);
        loansEditText = (EditText) findViewById(R.id.tool_mortgage_loans_edit);
        loansEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps at most one digit after the point: "12.34" has 4 > 3, so it is cut to "12.3",
            // while "12.3" is left alone.
            @Override
            public void afterTextChanged(Editable s) {
                // 最多保留一位小数
                String st = s.toString();
                if (!TextUtils.isEmpty(st)) {
                    if (st.contains(".")) {

                        if ((st.length() - 1) > (st.indexOf(".") + 1)) {
                            st = st.substring(0,
                                    st.indexOf(".") + 2);
                            // setText calls afterTextChanged again, but the shortened text no
                            // longer passes the check, so it does not loop. Moving the cursor to
                            // the end keeps typing in place.
                            loansEditText.setText(st);
                            loansEditText.setSelection(st.length());
                        }
                    }
                }


            }
        });
        providentFundEditText = (EditText) findViewById(R.id.tool_mortgage_provident_fund_edit);
        // Same one-decimal trimming as the total amount field, applied to the provident fund part
        // of a combined loan.
        providentFundEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String st = s.toString();
                if (!TextUtils.isEmpty(st)) {
                    if (st.contains(".")) {

                        if ((st.length() - 1) > (st.indexOf(".") + 1)) {
                            st = st.substring(0,
                                    st.indexOf(".") + 2);
                            providentFundEditText.setText(st);
                            providentFundEditText.setSelection(st.length());
                        }
                    }
                }


            }
        });
        businessEditText = (EditText) findViewById(R.id.tool_mortgage_business_edit);
        // Same one-decimal trimming, applied to the business part of a combined loan.
        businessEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String st = s.toString();
                if (!TextUtils.isEmpty(st)) {
                    if (st.contains(".")) {

                        if ((st.length() - 1) > (st.indexOf(".") + 1)) {
                            st = st.substring(0,
                                    st.indexOf(".") + 2);
                            businessEditText.setText(st);
                            businessEditText.setSelection(st.length());
                        }
                    }
                }


            }
        });
        providentFundTextView = (TextView) findViewById(R.id.tool_mortgage_provident_fund_interest_value_text);
        businessTextView = (TextView) findViewById(R.id.tool_mortgage_business_interest_value_text);
        calculateBtn = (Button) findViewById(R.id.tool_mortgage_calculate_btn);
        resetBtn = (Button) findViewById(R.id.tool_mortgage_reset_btn);
        calculatedTypeLayout = (RelativeLayout) findViewById(R.id.tool_mortgage_calculated_layout);
        loansLayout = (RelativeLayout) findViewById(R.id.tool_mortgage_loans_layout);
        combinedLayout = (LinearLayout) findViewById(R.id.tool_mortgage_loans_combined_layout);
        ltvLayout = (RelativeLayout) findViewById(R.id.tool_mortgage_ltv_layout);
        interestRateLayout = (RelativeLayout) findViewById(R.id.tool_mortgage_interest_rate_layout);
        interestRateLayoutrl = (RelativeLayout) findViewById(R.id.parent_tool_mortgage_interest_rate);
        providentFundLayout = (RelativeLayout) findViewById(R.id.tool_mortgage_provident_fund_interest_rate_layout);
        businessLayout = (RelativeLayout) findViewById(R.id.tool_mortgage_business_interest_rate_layout);
        // Initial rates: placeholders until reset() below reprices them for the first years
        // entry and the current rate option.
        providentFundTextView.setText(String.valueOf(PROVIDENT_FUND_RATE_SMALL));
        businessTextView.setText(String.valueOf(CommonUtil.round(0.0544d, 5)));
        tool_mortgage_business_interest_text = (TextView) findViewById(R.id.tool_mortgage_business_interest_text);
        // Both calls use the views and adapters found above, so they must stay after every
        // findViewById. reset needs the years text that initSpinnerEvent sets first.
        initSpinnerEvent();
        reset();
    }

    @Override
    public int getLayout() {
        return R.layout.tool_mortgage_calculation;
    }

    @Override
    public void initView() {
        // The title is set before the views are built; initViews does all setup.
        setActionBarTitle();
        initViews();
    }

    @Override
    public void initData() {

    }

    private void setActionBarTitle() {
        // The title is fixed text, and the up arrow is enabled so the home item below can close
        // the screen.
        getSupportActionBar().setTitle("房贷计算器");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    
}
