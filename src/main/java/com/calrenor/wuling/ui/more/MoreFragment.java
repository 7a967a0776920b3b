/*
 * Runs the "more" screen, where each row gets its own listener that opens a dialog or activity or
 * saves a switch value. Sign-in goes from the confirm dialog to pointPosition, which starts the
 * Baidu location client. On the first non-null fix, MyLocationListenner stores the coordinates,
 * stops the client and calls signIn to post them. Sending sign-in records goes from the email
 * history dialog to the new-address dialog and then to the calendar dialog, and new addresses are
 * kept in the preference "history_email". The birthday reminder loads bean, remindDay and
 * settingid in readUserSettingData, and the switch and the day picker then send changes through
 * doBirthdayRemindAction.
 */
package com.calrenor.wuling.ui.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.DialogBean;
import com.calrenor.wuling.bean.UserSettingBean;
import com.calrenor.wuling.dialog.CalenderDialog;
import com.calrenor.wuling.dialog.CommonDialog;
import com.calrenor.wuling.dialog.HistoryEmailDialog;
import com.calrenor.wuling.dialog.OnCustomerDialogListener;
import com.calrenor.wuling.dialog.RemindDaysDialog;
import com.calrenor.wuling.dialog.SendEmailDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.ui.calculator.FloorCalculatorActivity;
import com.calrenor.wuling.ui.setting.SettingActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.MapUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.SettingItemView;

import java.util.Map;

/**
 * The View.OnClickListener method below is empty, because every clickable row is given its own
 * listener field in initView.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private View signView;
    /**
     * 签到记录
     */
    private View signRecordView;
    /**
     * 房贷计算器
     */
    private View calculatorView;
    private SettingItemView cityView;
    private ToggleButton customerRemindView;
    private ToggleButton followRecordView;
    private ToggleButton birthdayremindView;
    private View settingView;
    /**
     * Assigned only in initView, so the switch and email listeners that write to it work only
     * after initView has run.
     */
    private SharedPreferenceUtil historyShare = null;
    /**
     * Comma-joined list of past addresses, read from "history_email" with "" as the default, and
     * extended by showSendEmailDialog.
     */
    private String email = null;
    private LocationClient locationClient;
    /**
     * Both coordinates stay "" until a location fix arrives, and signIn sends whatever they hold
     * at that moment.
     */
    String latitude = "";
    String lontitude = "";
    /**
     * Stays null until the first fix, because it is only set in onReceiveLocation.
     */
    private String address;
    /**
     * One shared instance, so the same object that is registered in pointPosition can be
     * unregistered in onReceiveLocation and in onDestroy.
     */
    private MyLocationListenner locationLister = new MyLocationListenner();

    private View.OnClickListener mSignListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final CommonDialog cd = CommonDialog.getInstance(true, "提示", "系统将记录您当前签到时间和签到地点", false,
                    "暂不签到", "立即签到");
            cd.setOnConfirmListener(new OnCustomerDialogListener() {
                @Override
                public void doAction(DialogBean dialogBean) {
                    uMengOnEvent("click_registrate");
                    // The return value is dropped because the fix arrives later; the sign-in
                    // request itself is sent from onReceiveLocation.
                    pointPosition();
                    cd.dismissAllowingStateLoss();
                }
            });
            cd.show(getFragmentManager(), "signindialog");
        }
    };

    private void signIn() {
        // Without a valid network no request goes out, even though a fix was just received.
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("lontitudes", lontitude);
            paramMap.put("latitudes", latitude);
            paramMap.put("address", address);
            HttpUtil.exec("/signIn/v1/save", paramMap,
                    new RequestListener() {
                        @Override
                        public void requestCallback(
                                RequestResultBean resultInfo) {
                            // Only status 200 counts as success; for any other status the server's
                            // message is shown instead.
                            if (resultInfo.getStatus() == 200) {
                                toShowToast("签到成功");
                            } else {
                                toShowToast(resultInfo.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 定位
     */
    private String pointPosition() {
        // New options are applied on every call, even when the client is already running.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType("bd09ll"); //返回的定位结果是百度经纬度
        // The listener stops the client after its first non-null location, so the 2000 ms interval
        // only matters until that fix arrives.
        option.setScanSpan(2000);     //设置发起定位请求的间隔时间为2000ms
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        // Guarded so that a second tap while a fix is pending neither registers the listener twice
        // nor restarts the client.
        if (!locationClient.isStarted()) {
            locationClient.registerLocationListener(locationLister);
            locationClient.start();
        }
        // Returns the address from an earlier fix, or null, because the new fix is delivered
        // asynchronously.
        return address;
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // The raw address string goes through MapUtils.formatCity before it is stored and
                // sent as "address".
                address = MapUtils.formatCity(location.getAddrStr());
                latitude = "" + location.getLatitude();
                lontitude = "" + location.getLongitude();
                // The fix is saved under "latitude" and "longitude" and is also passed to
                // HttpUtil.
                SharedPreferenceUtil.getInstance(mContext).setString("latitude", latitude);
                SharedPreferenceUtil.getInstance(mContext).setString("longitude", lontitude);
                HttpUtil.setLatitude(latitude);
                HttpUtil.setLongtitude(lontitude);
                // locationClient is null after onDestroy, so a callback that arrives late does not
                // touch it.
                if (null != locationClient) {
                    locationClient.unRegisterLocationListener(locationLister);
                    locationClient.stop();
                }
                // Called last, so the request carries the fix that was just stored above.
                signIn();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * The address is picked from the history or added first, and the calendar dialog then mails the
     * chosen dates to it; 分享 opens the calendar with no address, which shares the link instead.
     */
    private View.OnClickListener mSendSignListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHistoryEmailDialog();
        }
    };

    /**
     * 查看历史发送email，并且加一个新email输入的选项
     */
    private void showHistoryEmailDialog() {
        // The current email list is passed in; "分享" is the cancel label and "新增邮箱" is the confirm
        // label.
        final HistoryEmailDialog he = HistoryEmailDialog.getInstance(true, "选择发送邮箱", email, false, "分享", "新增邮箱");
        he.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel the calendar opens with an empty address.
                showCalenderDialog("");
            }
        });
        he.setOnConfirmListener(new OnCustomerDialogListener() {
            @Override
            public void doAction(DialogBean dialogBean) {
                // The add-email dialog is opened before the history dialog is dismissed.
                showSendEmailDialog();
                he.dismissAllowingStateLoss();
            }
        });
        he.show(getFragmentManager(), "history email");
    }

    private void showSendEmailDialog() {
        final SendEmailDialog sm = SendEmailDialog.getInstance(true, "新增发送邮箱", "", true, "确定", "");
        sm.setOnConfirmListener(new OnCustomerDialogListener() {
            @Override
            public void doAction(DialogBean dialogBean) {
                uMengOnEvent("click_send_registration");
                String newEmailAddr = dialogBean.getContent();
                // An invalid address only shows a toast and leaves the dialog open so it can be
                // corrected.
                if (!RegexUtil.isEmail(newEmailAddr)) {
                    toShowToast("邮件格式不对");
                } else {
                    //获取缓存的email列表，加上新的email，全部重新保存一遍即可，sp没有替换数组
                    email = email + "," + newEmailAddr;
                    //保存到sp
                    historyShare.setString("history_email", email);
                    showCalenderDialog(newEmailAddr);
                    sm.dismissAllowingStateLoss();
                }
            }
        });
        sm.show(getFragmentManager(), "send email");
    }

    /**
     * The address goes in as the "emailAddr" argument, and the dialog is shown through the child
     * fragment manager.
     */
    protected void showCalenderDialog(String newEmailAddr) {
        CalenderDialog calendarDialog = new CalenderDialog();
        Bundle bundle = new Bundle();
        bundle.putString("emailAddr", newEmailAddr);
        calendarDialog.setArguments(bundle);
        calendarDialog.show(getChildFragmentManager(), "calendar");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_more;
    }

    private View.OnClickListener mCalculatorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            uMengOnEvent("click_Mortgage Calculator");
            startActivity(new Intent(getActivity(), FloorCalculatorActivity.class));
        }
    };

    private View.OnClickListener mSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            uMengOnEvent("click_set");
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    };

    /**
     * 监听客户处理提醒开关
     */
    private CompoundButton.OnCheckedChangeListener customerRemindListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            uMengOnEvent("click_addcustomer_switch");
            historyShare.setBoolean("add_customer_after_call", isChecked);
        }
    };
    /**
     * 监听跟进记录提醒开关
     */
    private CompoundButton.OnCheckedChangeListener followRecordViewListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            uMengOnEvent("click_addrecord_switch");
            historyShare.setBoolean("add_record_after_call", isChecked);
        }
    };

    /**
     * 监听生日提醒开关
     */
    private CompoundButton.OnCheckedChangeListener birthdayremindListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            uMengOnEvent("click_birthday_remind");
            if (isChecked) {
                // remindDay is 0 until readUserSettingData has loaded the server value.
                addRemindViews(remindDay);
            } else {
                // Turning the switch off removes the "提前N天通知" row that addRemindViews added.
                LinearLayout linearLayout = brView.getItemMoreLay();
                linearLayout.removeAllViews();
            }

            // On maps to 2 and off maps to 1, the same codes the server uses. When
            // readUserSettingData calls setChecked with the server state, bean already holds that
            // value (for example 2 == 2), so the change that setChecked triggers is not sent back
            // to the server.
            int checkValue = isChecked ? 2 : 1;
            //服务器设置未读取到，或状态发生改变时才提交
            if (null == bean || bean.getBirthdayRemind() != checkValue) {
                doBirthdayRemindAction(isChecked, remindDay);
            }
        }
    };

    /**
     * Sends the on/off flag, the reminder day and the settings id together; the id comes from the
     * loaded config in settingid.
     */
    protected void doBirthdayRemindAction(boolean isTrue, int remindDay) {
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("birthdayRemind", isTrue ? "2" : "1");
            paramMap.put("birthdayRemindDay", "" + remindDay);
            paramMap.put("id", "" + settingid);
            HttpUtil.exec("/workReport/v1/configuration_update", paramMap,
                    new RequestListener() {
                        @Override
                        public void requestCallback(
                                RequestResultBean resultInfo) {
                            if (resultInfo.getStatus() == 200) {
                                // The switch listener compares with this stored state.
                                if (null != bean) {
                                    bean.setBirthdayRemind(isTrue ? 2 : 1);
                                }
                                toShowToast("设置生效");
                            } else {
                                // On failure only a toast appears; the switch and remindDay keep
                                // their new values.
                                toShowToast("设置无效，请重新设置");
                            }
                        }
                    });
        }
    }

    /**
     * 城市切换列表
     */
    private View.OnClickListener cityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), SelectCityActivity.class));
        }
    };

    @Override
    protected void initView(View view) {
        // Created here because pointPosition calls it without a null check.
        locationClient = new LocationClient(mContext);
        //签到
        signView = view.findViewById(R.id.more_signin);
        signView.setOnClickListener(mSignListener);
        //签到记录
        signRecordView = view.findViewById(R.id.more_send_signin);
        signRecordView.setOnClickListener(mSendSignListener);
        //房贷计算器
        calculatorView = view.findViewById(R.id.more_calculator);
        calculatorView.setOnClickListener(mCalculatorListener);
        //客户处理提醒
        SettingItemView crView = (SettingItemView) view.findViewById(R.id.more_customer);
        customerRemindView = crView.getItemBox();
        customerRemindView.setOnCheckedChangeListener(customerRemindListener);
        //新增跟进记录提醒
        SettingItemView frView = (SettingItemView) view.findViewById(R.id.more_call);
        followRecordView = frView.getItemBox();
        followRecordView.setOnCheckedChangeListener(followRecordViewListener);
        //生日提醒
        brView = (SettingItemView) view.findViewById(R.id.more_birthday);
        birthdayremindView = brView.getItemBox();
        birthdayremindView.setOnCheckedChangeListener(birthdayremindListener);
        //设置
        settingView = view.findViewById(R.id.more_setting);
        settingView.setOnClickListener(mSettingListener);
        //城市切换
        cityView = (SettingItemView) view.findViewById(R.id.more_setting_city);
        cityView.setOnClickListener(cityListener);
        // Assigned before the setChecked calls below, since a change of state fires the switch
        // listeners, and they write to historyShare.
        historyShare = SharedPreferenceUtil.getInstance(getActivity());
        email = historyShare.getString("history_email", "");

        // Restores both call-reminder switches from local preferences; the birthday switch instead
        // waits for the server config.
        boolean isCustomerSwithOpen = historyShare.isSwitchAddCustomerRemindOpen();
        customerRemindView.setChecked(isCustomerSwithOpen);
        boolean isRecordSwithOpen = historyShare.isSwitchAddRecordRemindOpen();
        followRecordView.setChecked(isRecordSwithOpen);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called both from the switch listener and from readUserSettingData, so the layout is cleared
     * first and keeps a single row.
     */
    private void addRemindViews(int remindDay) {
        //为避免重复加view先清空原有内容
        LinearLayout view = brView.getItemMoreLay();
        view.removeAllViews();

        // Inflated without a parent, so the layout params are set explicitly below: full width and
        // 50 dp high.
        View itemModify = LayoutInflater.from(mContext).inflate(R.layout.setting_item_more_view, null);
        modify = (TextView) itemModify.findViewById(R.id.cItemMore);
        modify.setText("提前" + remindDay + "天通知");
        itemModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemindDaysDialog();
            }
        });
        itemModify.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, AndroidUtils
                .dip2px(mContext, 50)));
        view.addView(itemModify);
    }

    /**
     * The dialog opens at the current remindDay. A pick updates the field and the label, then
     * sends the setting with the switch treated as on.
     */
    protected void showRemindDaysDialog() {
        RemindDaysDialog tsDialog = new RemindDaysDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("remindDay", remindDay);
        tsDialog.setArguments(bundle);
        tsDialog.setOnItemClickListener(new RemindDaysDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int sectionPos) {
                remindDay = sectionPos;
                modify.setText("提前" + sectionPos + "天通知");
                doBirthdayRemindAction(true, remindDay);
            }
        });
        tsDialog.show(getChildFragmentManager(), "time sec");
    }

    @Override
    protected void initData() {
        readUserSettingData();
    }

    /**
     * The request has no parameters. On status 200 the "data" field is parsed into bean, and any
     * other status shows the server message.
     */
    private void readUserSettingData() {
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            HttpUtil.exec("/workReport/v1/configuration", paramMap,
                    new RequestListener() {
                        @Override
                        public void requestCallback(
                                RequestResultBean resultInfo) {
                            if (resultInfo.getStatus() == 200) {
                                String result = resultInfo.getJsonObj().getString(
                                        "data");
                                bean = JSON.parseObject(result, UserSettingBean.class);
                                // remindDay and settingid are set before setChecked, because
                                // setChecked can fire the switch listener, which uses both.
                                remindDay = bean.getBirthdayRemindDay();
                                settingid = bean.getId();
                                boolean isBirthdayOpen = (bean.getBirthdayRemind() == 2);
                                birthdayremindView.setChecked(isBirthdayOpen);
                                if (isBirthdayOpen) {
                                    addRemindViews(remindDay);
                                }
                            } else {
                                toShowToast(resultInfo.getMsg());
                            }
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every onStart, so a value saved under "city" while the fragment was away
        // shows when it returns.
        String city = SharedPreferenceUtil.getInstance(mContext).getString("city", "");
        cityView.setItemPrompt(city);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener, stops the client and sets it to null, which makes
        // onReceiveLocation skip its stop step.
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(locationLister);
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    private TextView modify;
    private SettingItemView brView;

    /**
     * Null until the config loads successfully; the switch listener treats null as "always
     * submit".
     */
    UserSettingBean bean;
    private int remindDay;
    private Long settingid;
}
