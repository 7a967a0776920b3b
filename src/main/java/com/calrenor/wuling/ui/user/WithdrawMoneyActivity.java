/*
 * Screen for withdrawing cash from selected records. initView embeds WithdrawMoneyFragment.
 * initData fetches the overall total and the list of bank cards with status "2". The public
 * setters take the chosen record ids and their total. The button opens a card picker only when
 * that total is above zero. Picking a card posts the ids and card id, and on success the screen
 * restarts itself to reload.
 */
package com.calrenor.wuling.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.CardDialogAdapter;
import com.calrenor.wuling.bean.BankCardBean;
import com.calrenor.wuling.bean.WalletTotalBean;
import com.calrenor.wuling.fragment.dialog.BottomDialogFragment;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TextView totalGrainCashText;
    private TextView currentGrainCashText;
    private Button btn_getmoney;
    /**
     * Ids of the records chosen for withdrawal. setDataids replaces this reference, and toGetMoney
     * joins the ids into the request.
     */
    private Set<Long> dataids = new HashSet<Long>();
    /**
     * Sum of the selected records; it must be above zero before the card picker opens.
     */
    private int graintotal = 0;

    BottomDialogFragment dialog;
    HttpResultDialog messagedialog;
    /**
     * Bank cards filled by getCards and handed to the picker's adapter each time the dialog is
     * built.
     */
    List<BankCardBean> items = new ArrayList<BankCardBean>();

    @Override
    public int getLayout() {
        return R.layout.activity_withdraw_money;
    }

    @Override
    public void initView() {
        getSupportActionBar().setTitle("提现");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalGrainCashText = (TextView) findViewById(R.id.totalGrain);
        currentGrainCashText = (TextView) findViewById(R.id.current_totalGrain);
        // Starts at 0 until setGraintotal reports a selection.
        currentGrainCashText.setText(graintotal + "元");
        btn_getmoney = (Button) findViewById(R.id.btn_getmoney);
        btn_getmoney.setOnClickListener(this);
        // Puts the record-selection fragment into the screen's content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.withdram_content, new WithdrawMoneyFragment()).commit();
    }

    private void showCardDialog() {
        // With nothing selected, a one-button message dialog is shown instead of the card picker.
        if (graintotal > 0) {
            dialog = new BottomDialogFragment();
            dialog.setItemClickListener(cardClickListener);
            CardDialogAdapter adapter = new CardDialogAdapter(mContext);
            adapter.initItems(items);
            dialog.setAdapter(adapter);
            dialog.setCancelable(true);
            dialog.setOnClickListener(this);
            Bundle bundle = new Bundle();
            showDialog(bundle, dialog);
        } else {
            showHttpDialog("请选择申请提现数据");
        }

    }

    AdapterView.OnItemClickListener cardClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The card is read from the dialog's own adapter by position. The dialog is closed
            // before the request is sent.
            BankCardBean itembean = (BankCardBean) dialog.getAdapter().getItem(position);
            dialog.dismiss();
            toGetMoney(itembean);
        }
    };

    private void showHttpDialog(String msg) {
        messagedialog = new HttpResultDialog();
        // Not cancelable and single-button, so it is closed only through the ok or cancel ids
        // handled in onClick.
        messagedialog.setCancelable(false);
        messagedialog.setDevideVisible(false);
        messagedialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", msg);
        bundle.putString("okTag", "确定");
        showDialog(bundle, messagedialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected matches to open the withdrawal history.
        MenuItem item = menu.add(Menu.NONE, 1, 0, "提现记录");
        ((SupportMenuItem) item).setShowAsAction(SupportMenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == 1) {
            toDetailPage();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toDetailPage() {
        Intent intent = new Intent(this, WithdrawMoneyDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData() {
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        HttpUtil.exec("/coinsSycee/v1/sycee_money_status", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                // On a non-200 result the total text keeps whatever it showed before.
                if (resultInfo.getStatus() == 200) {
                    WalletTotalBean walletTotalBean = JSON.parseObject(resultInfo.getJsonObj().getString("data"), WalletTotalBean.class);
                    totalGrainCashText.setText(walletTotalBean.getTotalGrain() + "元");
                }
            }
        });
        // Sent right after the total request without waiting for it; the two callbacks are
        // independent.
        getCards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getmoney:
                showCardDialog();
                break;
            case R.id.http_result_ok:
                messagedialog.dismiss();
                break;
            case R.id.http_result_cancel:
                messagedialog.dismiss();
                break;
        }
    }

    private void toGetMoney(BankCardBean itembean) {
        Map paramMap = ObjectUtil.newHashMap();
        Iterator<Long> i = dataids.iterator();
        String adviserGrainCashs = "";
        while (i.hasNext()) {
            Long id = i.next();
            // Each id is followed by a comma. The last comma is then cut off, so ids 5 and 9 give
            // "5,9", in the HashSet's iteration order.
            adviserGrainCashs = adviserGrainCashs + id + ",";
        }
        String newadviserGrainCashSTR = adviserGrainCashs.substring(0, adviserGrainCashs.length() - 1);
        paramMap.put("adviserGrainCashs", newadviserGrainCashSTR);
        paramMap.put("adviserBankId", itembean.getId() + "");
        HttpUtil.exec("/coinsSycee/v1/sycee_to_money", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    toShowToast("提现申请已提交");
                    // Starts a fresh copy of this screen to reload totals and closes the current one.
                    Intent intent = new Intent(WithdrawMoneyActivity.this, WithdrawMoneyActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    toShowToast(resultInfo.getMsg());
                }
            }
        });
    }

    private void getCards() {
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        // Status "2" restricts the list to cards with that status code.
        paramMap.put("status", "2");
        HttpUtil.exec("/bank/v1/card_list", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    List<BankCardBean> bankCardList = JSON.parseArray(resultInfo.getJsonObj().getString("data"), BankCardBean.class);
                    for (BankCardBean bankCardBean : bankCardList) {
                        // Cards are appended to the shared items list, which the picker reads when
                        // it is next opened.
                        items.add(bankCardBean);
                    }
                }
            }
        });
    }

    public void setDataids(Set<Long> dataids) {
        this.dataids = dataids;
    }

    /**
     * Updates the shown amount at once, so it relies on initView having already bound
     * currentGrainCashText.
     */
    public void setGraintotal(int graintotal) {
        this.graintotal = graintotal;
        currentGrainCashText.setText(graintotal + "元");
    }

}
