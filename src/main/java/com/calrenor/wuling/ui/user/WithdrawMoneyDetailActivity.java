/*
 * Shows the withdrawal record screen: it sets up the action bar, places a WithdrawDetailFragment
 * into the content container, and asks the server for withdrawal totals. The request callback
 * parses the "data" field into a WalletTotalBean and writes the applied total and the successful
 * total, each followed by "元", into the two text views bound in initView. Those views must be
 * bound before the callback runs.
 */
package com.calrenor.wuling.ui.user;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.WalletTotalBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.Map;

public class WithdrawMoneyDetailActivity extends BaseActivity {
    private TextView totalGrainCashText;
    private TextView totalGrainCashSuccessText;

    @Override
    public int getLayout() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    public void initView() {
        getSupportActionBar().setTitle("提现记录");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalGrainCashText = (TextView) findViewById(R.id.apply_total_amount);
        totalGrainCashSuccessText = (TextView) findViewById(R.id.sucess_total_amount);
        // replace swaps out any fragment already in the container instead of stacking a second one
        // on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.withdram_detail_content, new WithdrawDetailFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty options menu; the up arrow is
        // still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in initView; the screen closes and the event
        // still passes to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        HttpUtil.exec("/coinsSycee/v1/sycee_money_status", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                // Any status other than 200 is ignored, so the text views keep whatever the layout
                // gave them.
                if (resultInfo.getStatus() == 200) {
                    WalletTotalBean walletTotalBean = JSON.parseObject(resultInfo.getJsonObj().getString("data"), WalletTotalBean.class);
                    // The total is turned into text by concatenation, so whatever the getter
                    // returns is shown as-is in front of the unit.
                    totalGrainCashText.setText(walletTotalBean.getTotalGrainCash() + "元");
                    totalGrainCashSuccessText.setText(walletTotalBean.getTotalGrainCashSuccess() + "元");
                }
            }
        });
    }
}
