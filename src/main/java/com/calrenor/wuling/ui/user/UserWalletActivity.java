/*
 * Shows the user's wallet balances, converts coins to sycee in steps of 100, and routes the
 * account button to binding, identity verification or withdrawal. initData loads the wallet into
 * the data field and setDataToViews renders it. The coin conversion reuses the same data field and
 * rendering path. Two broadcast receivers are registered in initView and unregistered in
 * onDestroy. They only set flags, and onResume acts on those flags, so work from a broadcast runs
 * when the screen next comes to the foreground.
 */
package com.calrenor.wuling.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.bean.WalletData;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.Map;

public class UserWalletActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView coinsView;
    /**
     * Latest wallet snapshot from the server; null until the first successful load, and
     * changeSycee and toAccount do nothing while it is null.
     */
    private WalletData data;
    private EditText edit_coinsView;
    private TextView syceeView;
    private Button btn_change;
    private Button btn_account;
    HttpResultDialog dialog;
    FirstAuthReceiver firstAuthReceiver;
    RefreshDataReceiver refreshDataReceiver;
    /**
     * Re-read from the application's user info on every resume; toAccount treats values 1 and 2 as
     * verified enough to bind a withdrawal account.
     */
    private int authStatus = 0;
    /**
     * Set by the "firstauth" broadcast; cleared once the binding screen has been opened for it.
     */
    private boolean isFirstValidate = false;
    /**
     * Set by the "refreshdata" broadcast and cleared by the next resume, which reloads the
     * wallet.
     */
    private boolean isRefreshData = false;
    
    @Override
    public int getLayout() {
        return R.layout.user_wallet_layout;
    }
    
    @Override
    public void initView() {
        setActionBarTitle();
        coinsView = (TextView)findViewById(R.id.coins);
        edit_coinsView = (EditText)findViewById(R.id.edit_coins);
        syceeView = (TextView)findViewById(R.id.sycee);
        
        btn_change = (Button)findViewById(R.id.btn_change);
        btn_account = (Button)findViewById(R.id.btn_account);
        btn_change.setOnClickListener(this);
        btn_account.setOnClickListener(this);
        
        firstAuthReceiver = new FirstAuthReceiver();
        IntentFilter filter = new IntentFilter("firstauth");
        registerReceiver(firstAuthReceiver, filter);
        
        refreshDataReceiver = new RefreshDataReceiver();
        IntentFilter filter1 = new IntentFilter("refreshdata");
        registerReceiver(refreshDataReceiver, filter1);
        
        // Any caller that started this screen for a result gets RESULT_OK, however the screen is
        // later closed.
        setResult(Activity.RESULT_OK);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Read before the checks below so both the first-auth branch and later button taps see the
        // current verification state.
        authStatus = WulingApplication.getUserInfo().getAuthStatus();
        // If both broadcasts arrived, this resume only reloads and leaves isFirstValidate set; the
        // next resume, with isRefreshData now false, opens the binding screen once.
        if (isFirstValidate && !isRefreshData && (authStatus == 2 || authStatus == 1)) {
            isFirstValidate = false;
            Intent intent1 = new Intent(this, BindAccountActivity.class);
            startActivity(intent1);
        }
        if (isRefreshData) {
            isRefreshData = false;
            initData();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks guard against onDestroy running when initView never registered the
        // receivers.
        if (firstAuthReceiver != null) {
            unregisterReceiver(firstAuthReceiver);
        }
        if (refreshDataReceiver != null) {
            unregisterReceiver(refreshDataReceiver);
        }
    }
    
    private void setActionBarTitle() {
        getSupportActionBar().setTitle("我的钱包");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_data, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else if (item.getItemId() == R.id.wallet_detail) {
            showWalletDetail();
        }
        // The superclass handler still runs after home or detail is handled, so any base-class
        // menu handling is kept.
        return super.onOptionsItemSelected(item);
    }
    
    private void showWalletDetail() {
        Intent intent = new Intent(this, WalletDetailActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void initData() {
        // No request is sent when the network check fails, so the views keep their previous
        // values.
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            
            HttpUtil.exec("/coinsSycee/v1/wallet", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    if (resultInfo.getStatus() == 200) {
                        // The payload's "data" field is parsed into WalletData and replaces the
                        // snapshot before the views are redrawn.
                        data = JSON.parseObject(resultInfo.getJsonObj().getString("data"), WalletData.class);
                        setDataToViews();
                    }
                    else {
                        toShowToast(resultInfo.getMsg());
                    }
                }
            });
        }
    }
    
    protected void setDataToViews() {
        if (data != null) {
            coinsView.setText(data.getCoins() + "");
            syceeView.setText(data.getSycee() + "");
            // The amount box is cleared on every render, so a completed conversion does not leave
            // the old amount in the input.
            edit_coinsView.setText("");
            // Label by bank card status: 0 prompts binding, 1 shows under review, 3 shows review
            // failed, and any other value, such as 2, offers withdrawal; toAccount uses the same
            // codes.
            if (data.getBankCardStatus() == 0) {
                btn_account.setText("绑定提现账号");
            }
            else if (data.getBankCardStatus() == 1) {
                btn_account.setText("提现账号审核中");
            }
            else if (data.getBankCardStatus() == 3) {
                btn_account.setText("提现账号审核失败");
            }
            else {
                btn_account.setText("申请提现");
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.http_result_ok:
                dialog.dismiss();
                break;
            case R.id.http_result_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_change:
                changeSycee();
                break;
            case R.id.btn_account:
                //如果没有绑定物业或者没有实名认证
                if (checkBindPropertyStatus()) {
                    toAccount();
                }
                break;
        }
    }
    
    private boolean checkBindPropertyStatus() {
        // Only status 2 returns true; 0, 1 and every other value show a toast and return false.
        boolean result = false;
        UserInfo userInfo = WulingApplication.getUserInfo();
        int status = Integer.valueOf(userInfo.getStatus());
        // 0-为绑定物业，1-审核中，2-审核通过，3-审核失败
        if (status == 0) {
            toShowToast("请先到个人资料页面挂靠楼盘再实名认证");
        }
        else if (status == 1) {
            toShowToast("请等待楼盘审核通过再实名认证");
        }
        else if (status == 2) {
            result = true;
        }
        else {
            toShowToast("楼盘审核失败,请重新绑定楼盘再实名认证");
        }
        return result;
    }
    
    private void changeSycee() {
        // Validation order is: parse, loaded data, positive, not more than the balance, multiple
        // of 100. Example with 350 coins: 400 gives the not-enough toast, 250 gives the
        // multiple-of-100 toast, and 300 is sent as "300".
        String editcoinsStr = edit_coinsView.getText().toString();
        int editcoinsamount = 0;
        try {
            // Empty or non-numeric text lands in the catch and stops with a toast.
            editcoinsamount = Integer.parseInt(editcoinsStr);
        }
        catch (NumberFormatException e) {
            toShowToast("您还没输入数字哦");
            return;
        }
        // 钱包数据尚未加载
        if (data == null) {
            // Returns without a message when the wallet has not loaded yet.
            return;
        }
        if (editcoinsamount > 0) {
            if (editcoinsamount > data.getCoins()) {
                toShowToast("您的铜钱数不够");
            }
            else if (editcoinsamount % 100 != 0) {
                toShowToast("请输入100的整数倍");
            }
            else if (editcoinsamount / 100 > 0) {
                int editcoins = Integer.valueOf(editcoinsStr);
                Map paramMap = ObjectUtil.newHashMap();
                paramMap.put("coins", editcoins + "");
                
                // The response carries the updated wallet, so the views refresh from it without a
                // second call to initData.
                HttpUtil.exec("/coinsSycee/v1/coins_to_sycee", paramMap, new RequestListener() {
                    @Override
                    public void requestCallback(RequestResultBean resultInfo) {
                        if (resultInfo.getStatus() == 200) {
                            data = JSON.parseObject(resultInfo.getJsonObj().getString("data"), WalletData.class);
                            setDataToViews();
                        }
                        else {
                            toShowToast(resultInfo.getMsg());
                        }
                    }
                });
            }
        }
        else {
            toShowToast("输入数值必须大于0");
        }
    }
    
    /**
     * Nothing happens while the wallet is unloaded. Status 0 or 3 leads to binding when authStatus
     * is 1 or 2, and otherwise to verification with the "unBack" extra. Status 1 is ignored, and
     * any other status opens withdrawal.
     */
    private void toAccount() {
        if (data != null) {
            int bankCardStatus = data.getBankCardStatus();
            if (bankCardStatus == 0 || bankCardStatus == 3) {
                if (authStatus == 2 || authStatus == 1) {
                    Intent intent1 = new Intent(this, BindAccountActivity.class);
                    startActivity(intent1);
                }
                else {
                    Intent intent = new Intent(mContext, UserAuthenBaseActivity.class);
                    intent.putExtra("unBack", true);
                    startActivity(intent);
                }
            }
            else if (bankCardStatus == 1) {
                // 提现账号审核中，不做处理
            }
            else {
                // 跳转到 提现 界面
                toWithdrawPage();
            }
        }
    }
    
    private void toWithdrawPage() {
        Intent intent = new Intent(this, WithdrawMoneyActivity.class);
        startActivity(intent);
    }
    
    /**
     * Only raises the flag; onResume decides whether to open the binding screen.
     */
    private class FirstAuthReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            isFirstValidate = true;
        }
    }
    
    /**
     * Only raises the flag; the reload happens in the next onResume.
     */
    private class RefreshDataReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            isRefreshData = true;
        }
    }
}
