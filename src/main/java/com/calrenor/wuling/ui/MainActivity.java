package com.calrenor.wuling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.alarm.AlarmUtils;
import com.calrenor.wuling.bean.AlarmBean;
import com.calrenor.wuling.bean.CustomerAlertBean;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.bean.DataBean;
import com.calrenor.wuling.bean.MessageTypeCountBean;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BottomActivity;
import com.calrenor.wuling.ui.contact.ContactActivity;
import com.calrenor.wuling.ui.customer.CustomersFragment;
import com.calrenor.wuling.ui.user.SetPasswordActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UmengUpdateUtils;
import com.calrenor.wuling.utils.WulingManager;
import com.calrenor.wuling.widget.dialog.CustomerFilterDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen. It opens on the customers list, or on the outdated-customer view when started with
 * currentIndex 2, and it receives filter changes from CustomerFilterDialog.
 */
public class MainActivity extends BottomActivity implements CustomerFilterDialog.OnFilterChangeListener {

    HttpResultDialog dialog;
    HttpResultDialog updateDialog;
    String message;
    /**
     * Runs on the main thread and shows the dialog for the message field. scanContactsDialogResult
     * runs on a worker thread, so it sets message first and then posts here, because views cannot
     * be touched from that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showConfirmDialog(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WulingApplication.queryUserInfo();
        checkSetPassword();
        // The adviser's reminders become alarms on this phone once after each sign-in
        if (!SharedPreferenceUtil.getInstance(mContext).getBoolean("is_sync_alerts", false)) {
            syncAlertData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Contact counting queries the system and must stay off the UI
        // thread.
        new Thread(new ScanContactChange()).start();//根据实际添加到的联系人的数量给出提示

        queryMessageCount();

        //更新APP版本
        UmengUpdateUtils instance = UmengUpdateUtils.getInstance();
        instance.setContext(this);
        instance.umengVersionUpdate(false);

        // Only when the app is still usable does it sync the profile and refresh the auth token.
        // super.onResume has already logged off a disabled app; only its state is read here
        boolean isDisableApp = WulingManager.isOpen("disable_app");//检查APP可用性
        if (!isDisableApp) {
            synUserData();
        }
    }

    private void checkSetPassword() {
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        HttpUtil.exec("/adviser/v1/whether_password", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    String result = resultInfo.getJsonObj().getString("data");
                    // Any value other than the literal "true" sends the user to set a password,
                    // and that includes a "data" field that holds something else.
                    if (!result.equals("true")) {
                        Intent intent = new Intent(MainActivity.this, SetPasswordActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Has to run before super.initView() builds the action bar, or the overflow decision has
        // already been made.
        setOverflowShowingAlways();
        super.initView();

        int index = getIntent().getIntExtra("currentIndex", -1);
        if (index == 2)
            showOutdateCustomer();
        else
            showCustomers();
    }

    @Override
    public void initData() {
    }

    public void synUserData() {
        HashMap<String, String> paramMap = ObjectUtil.newHashMap();
        HttpUtil.exec("/adviser/v1/info", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    String data = resultInfo.getJsonObj().getString("data");
                    String tokenStr = resultInfo.getToken();
                    DataBean bean = JSON.parseObject(data, DataBean.class);
                    String token = resultInfo.getToken();

                    // The same response token is applied to later HTTP calls and also stored on
                    // the saved user bean.
                    HttpUtil.setAutoToken(tokenStr);
                    bean.setToken(token);

                    saveUserInfo(bean);
                }
            }
        });
    }

    private void syncAlertData() {
        String usertags = SharedPreferenceUtil.getInstance(mContext).getString("tags", "");
        String useralias = SharedPreferenceUtil.getInstance(mContext).getString("alias", "");
        HashMap<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("flag", "false");
        paramMap.put("tags", usertags);
        paramMap.put("alias", useralias);

        HttpUtil.exec("/customer/myCustomerRemindList", paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    String result = resultInfo.getJsonObj().getString("data");
                    List<CustomerAlertBean> alerts = JSON.parseArray(result, CustomerAlertBean.class);
                    for (CustomerAlertBean customerAlertBean : alerts) {
                        AlarmBean alarm = new AlarmBean();
                        // Integer.parseInt throws on an id that is not numeric, and that throw
                        // aborts the loop before is_sync_alerts is set.
                        alarm.setId(Integer.parseInt(customerAlertBean.id));
                        alarm.setName(customerAlertBean.name);
                        alarm.setPhone(customerAlertBean.phone);
                        alarm.setTime(customerAlertBean.remindTime);
                        // remindRemark 1 means a phone call; every other value, including 0, is
                        // labelled as a meeting.
                        alarm.setRemark(customerAlertBean.remindRemark == 1 ? "打电话" : "约见面");
                        AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
                    }
                    SharedPreferenceUtil.getInstance(mContext).setBoolean("is_sync_alerts", true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        OnMenuClick(v);

        switch (v.getId()) {
            case R.id.http_result_ok:
                dialog.dismiss();
                break;
            case R.id.http_result_cancel:
                accessContactActivity();
                dialog.dismiss();
                break;
        }
    }

    // 实现OnFilterChangeListener接口，重写filterChangeListener()方法
    @Override
    public void filterChangeListener(ArrayList<CustomerFilterBean> filters) {
        // Depends on the fragment having been added under the tag "customers_fragment_tag". If a
        // different tab is showing, the lookup returns null.
        CustomersFragment f = (CustomersFragment) getSupportFragmentManager().findFragmentByTag("customers_fragment_tag");
        f.filterChangeReload(filters);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {

            // Uses reflection to force icons to show in the overflow menu. The class is matched by
            // simple name only, and failures are ignored, so the menu simply shows no icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets the framework's private sHasPermanentMenuKey flag to false, so the overflow
            // button appears even on devices that have a hardware menu key.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog(String msg) {
        dialog = new HttpResultDialog();
        dialog.setCancelable(true);
        dialog.setDevideVisible(true);
        dialog.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("titleTag", getString(R.string.add_new_prompt));
        bundle.putString("messageTag", msg);
        // The buttons are swapped on purpose: "ok" ignores, while "cancel" opens ContactActivity
        // (see onClick).
        bundle.putString("okTag", getString(R.string.ignore));
        bundle.putString("cancelTag", getString(R.string.add_immediately));

        showDialog(bundle, dialog);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isAdded())
            dialog.dismiss();
        super.onDestroy();
    }

    private class ScanContactChange implements Runnable {
        @Override
        public void run() {
            scanContactsDialogResult();
        }
    }

    private void accessContactActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, ContactActivity.class);
        startActivity(intent);
    }

    private void scanContactsDialogResult() {
        // With no app contacts, only the first run records a baseline count of system contacts.
        // Otherwise the prompt fires only when the system count has grown since the last baseline,
        // and deletions never trigger it.
        if (getContacts().size() == 0) {
            boolean firstTime = SharedPreferenceUtil.getInstance(mContext).getBoolean("is_first", true);
            if (firstTime) {
                SharedPreferenceUtil.getInstance(mContext).setInt("contacts_number", getSystemContactsNumber());
                SharedPreferenceUtil.getInstance(mContext).setBoolean("is_first", false);
            }
        } else {
            int number = SharedPreferenceUtil.getInstance(mContext).getInt("contacts_number", 0);
            int systemNumber = getSystemContactsNumber();

            // For example, a stored count of 120 against 125 system contacts prompts about 5 new
            // contacts and moves the baseline to 125.
            int count = systemNumber - number;
            if (count > 0) {//增加了联系人
                message = String.format(getResources().getString(R.string.contact_update_txt), count);
                SharedPreferenceUtil.getInstance(mContext).setInt("contacts_number", systemNumber);
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void queryMessageCount() {
        if (toCheckNetWorkValid()) {
            String usertags = SharedPreferenceUtil.getInstance(mContext).getString("tags", "");
            String useralias = SharedPreferenceUtil.getInstance(mContext).getString("alias", "");
            HashMap<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("flag", "false");
            paramMap.put("tags", usertags);
            paramMap.put("alias", useralias);
            HttpUtil.exec("/message/v1/message", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    if (resultInfo.getStatus() == 200) {
                        JSONObject result = resultInfo.getJsonObj();
                        int count = 0;
                        String dataStr = result.getString("data");
                        List<MessageTypeCountBean> msgcountArray = JSONArray.parseArray(dataStr, MessageTypeCountBean.class);
                        //计算各类型的未读消息总和
                        for (int mi = 0; mi < msgcountArray.size(); mi++) {
                            MessageTypeCountBean temp = msgcountArray.get(mi);
                            count += temp.getNoRead(); //各类型中未读消息的数量求和
                        }
                        // This is the sum of the unread counts across all message types; any
                        // positive total shows the unread tip.
                        if (count > 0) {
                            hasNoReadMsg = true;
                        } else {
                            hasNoReadMsg = false;
                        }
                        refreshMsgTip();
                        msgImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
