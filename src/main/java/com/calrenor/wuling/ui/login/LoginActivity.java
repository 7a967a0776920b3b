/*
 * Drives the login screen: the user enters a phone number and either a one-time code or a
 * password, and the matching login request is sent together with the selected operator code. On
 * success the token and user data are stored, push alias and tags are registered, and the phone
 * and operator are saved for the next visit. The user is then routed through gesture-lock setup
 * and city selection before the main screen, with onActivityResult continuing that chain.
 * login_type is shared state: it decides which input panel is visible, what checkUserData()
 * validates, which endpoint login() calls and which field the handler gives the keyboard to. When
 * the app is flagged as under maintenance, every click is blocked.
 */
package com.calrenor.wuling.ui.login;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.bugtags.library.Bugtags;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.DataBean;
import com.calrenor.wuling.bean.OperatorBean;
import com.calrenor.wuling.dialog.NotifycationDialog;
import com.calrenor.wuling.dialog.SelectOperatorDialog;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.gesture.LockSetupActivity;
import com.calrenor.wuling.ui.more.SelectCityActivity;
import com.calrenor.wuling.ui.user.ForgetPasswordActivity;
import com.calrenor.wuling.ui.user.getCodeActivity;
import com.calrenor.wuling.utils.ImageUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.utils.UmengUpdateUtils;
import com.calrenor.wuling.utils.WulingManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends getCodeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SelectOperatorDialog.onSubmitListener {
    /**
     * login_type only ever holds one of these two values, so the switches in switchLoginType,
     * login and the handler need no other case.
     */
    private static final int LOGIN_CODE = 1;// 验证码登录码
    private static final int LOGIN_PASSWORD = 2;// 密码登录码
    private EditText phone, code, password, operator;
    private TextView registerLink, forgetLink, switch_login;
    private Button login, getCode;
    private CheckBox password_isvisible;
    private LinearLayout ll_code, ll_password, operator_ll;
    private ImageView icon;
    /**
     * The screen starts in password mode, and switchLoginType is the only place that flips it.
     */
    private int login_type = LOGIN_PASSWORD;
    private OperatorBean bean;
    private HttpResultDialog updateDialog;
    private NotifycationDialog notifycationDialog;
    /**
     * Refreshed from the "disable_app" flag on every onResume; while it is true, onClick shows
     * only the maintenance toast and returns.
     */
    private boolean isDisableApp;
    /**
     * Becomes true once the user closes the notice, and after that checkShowDisableMessage never
     * shows the notice again for this activity instance.
     */
    private boolean isNotifycationDialogClose = false;
    /**
     * Compared with "1" in accessMainActivity; if the extra is absent this becomes null, and
     * "1".equals(null) is false, so the normal main-screen path is taken.
     */
    private String fromchecklock = "";// 是否从手势密码页面跳转过来的
    private String lockPattern;// 保存的手势密码
    /**
     * Kept in a field because, when gesture setup is started, the city decision is made later in
     * onActivityResult from this value.
     */
    int cityID;
    /**
     * Sent as tenantCode at login, passed to code requests and the forget-password screen, and
     * saved to preferences after a successful login.
     */
    private String operatorCode;
    private SelectOperatorDialog dialog;
    private SharedPreferenceUtil sPref = null;

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the update check and the maintenance notice are
        // both re-evaluated each time.
        super.onResume();
        UmengUpdateUtils umengUpdateUtils = UmengUpdateUtils.getInstance();
        umengUpdateUtils.setContext(LoginActivity.this);
        umengUpdateUtils.umengVersionUpdate(false);
        checkShowDisableMessage();
    }

    /**
     * 检查显示系统维护信息
     */
    private void checkShowDisableMessage() {
        // 如果该应用禁用, 显示提示框
        isDisableApp = WulingManager.isOpen("disable_app");
        LogUtil.e("isDisableApp:" + isDisableApp);
        // 防止对话框重复显示和重复创建
        if (!isNotifycationDialogClose) {
            // Guards against a second instance: onResume can run again while the notice is still
            // attached, and isAdded stops it from being created twice.
            if (notifycationDialog == null || !notifycationDialog.isAdded()) {
                String message = WulingManager.getString("disable_message");
                // Whether the dialog appears depends only on a non-blank message, not on
                // isDisableApp, so the notice and the click blocking are controlled separately.
                if (!TextUtils.isEmpty(message.trim())) {
                    LogUtil.e("message:" + message);
                    // 显示通知對話框
                    notifycationDialog = new NotifycationDialog();
                    // The notice cannot be cancelled by back or an outside tap, so its close
                    // listener is the only way out and the only place that sets the closed flag.
                    notifycationDialog.setCancelable(false);
                    notifycationDialog.setMessage(message);
                    notifycationDialog
                            .setOnDialogCloseListener(new NotifycationDialog.DialogCloseListener() {
                                @Override
                                public void onDialogClose() {
                                    notifycationDialog.dismiss();
                                    isNotifycationDialogClose = true;
                                }
                            });
                    notifycationDialog.show(getSupportFragmentManager(), "notifycation");
                }
            }
        }
    }

    private void findView() {
        phone = (EditText) UIUtils.findView(this, R.id.login_phone);
        code = (EditText) UIUtils.findView(this, R.id.login_code);
        password = (EditText) UIUtils.findView(this, R.id.login_password);
        ll_code = (LinearLayout) UIUtils.findView(this, R.id.ll_code);
        ll_password = (LinearLayout) UIUtils.findView(this, R.id.ll_password);
        switch_login = (TextView) UIUtils.findView(this, R.id.switch_login_type);
        login = (Button) UIUtils.findView(this, R.id.login);
        getCode = (Button) UIUtils.findView(this, R.id.login_btn_code);
        icon = (ImageView) UIUtils.findView(this, R.id.logo);
        registerLink = (TextView) UIUtils.findView(this, R.id.register_link);
        password_isvisible = (CheckBox) UIUtils.findView(this, R.id.password_isvisible);
        forgetLink = (TextView) UIUtils.findView(this, R.id.forget_link);
        operator = (EditText) UIUtils.findView(this, R.id.operator);
        operator_ll = (LinearLayout) UIUtils.findView(this, R.id.operator_ll);
        // Only the build whose applicationid is "com.calrenor.wuling" lets the user pick an operator.
        // Every other build uses the fixed operator_code resource, so operatorCode stays null here
        // until the user picks one in onSubmit.
        if (getResources().getString(R.string.applicationid).equals("com.calrenor.wuling")) {
            operator_ll.setVisibility(View.VISIBLE);
        } else {
            operator_ll.setVisibility(View.GONE);
            operatorCode = getResources().getString(R.string.operator_code);
        }
        // 将保存下来的手机号回写到框中
        String phoneStr = SharedPreferenceUtil.getInstance(mContext).getString("login_phone", "");
        phone.setText(phoneStr);

        // Focus goes to the password field because a fresh screen is always in password mode.
        if (!TextUtils.isEmpty(phoneStr)) {
            password.requestFocus();
        }
        login.setOnClickListener(this);
        getCode.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        password_isvisible.setOnCheckedChangeListener(this);
        switch_login.setOnClickListener(this);
        forgetLink.setOnClickListener(this);
        operator.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that mContext is already non-null for anything reached from
        // the superclass during creation.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (isDisableApp) {
            toShowToast("系统维护中,请稍后再试");
            return;
        }
        switch (v.getId()) {
            case R.id.login_btn_code:
                // Sends the current phone text and operatorCode; in the operator-picker build,
                // operatorCode is still null until onSubmit sets it.
                getCodeOrLanguage(UIUtils.getViewText(phone), operatorCode);
                code.requestFocus();
                break;
            case R.id.login:
                // 登录
                login();
                break;
            case R.id.register_link:
                // 注册跳转
                accessRegisterActivity();
                break;
            case R.id.operator:
                // Message 2 hides the soft keyboard before the operator list request and dialog
                // appear.
                handler.sendEmptyMessage(2);
                getOperatorCodes();
                break;
            case R.id.forget_link:// 找回密码链接
                accessForgetPasswordActivity();
                break;
            case R.id.switch_login_type:// 切换登录方式链接
                switchLoginType();
                break;
            case R.id.http_result_ok:// 语音验证码失败的提示框
                // super.dialog names the superclass's result dialog, because this class's own
                // dialog field of type SelectOperatorDialog hides it.
                super.dialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 获取运营商编码
     */
    private void getOperatorCodes() {
        String phoneStr = UIUtils.getViewText(phone);
        // Only emptiness is checked here, not the phone format; an empty number sends no request.
        if (TextUtils.isEmpty(phoneStr)) {
            toShowToast("请先填写手机号");
            return;
        }
        // Disabled while the list request is in flight so repeated taps cannot start duplicate
        // requests; operatorListener re-enables it on both success and failure.
        operator.setEnabled(false);
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("phone", phoneStr);
        HttpUtil.exec("/login/v1/tenant/list", paramMap, operatorListener);
    }

    /**
     * 忘记密码页面
     */
    private void accessForgetPasswordActivity() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        // Passes the phone and operator so the recovery screen can start from what was already
        // entered.
        intent.putExtra("phone", UIUtils.getViewText(phone));
        intent.putExtra("operator_code", operatorCode);
        startActivity(intent);
    }

    /**
     * 转换登录方式 切换密码登录和验证码登录
     */
    private void switchLoginType() {
        // 当前登录方式为验证码登录,切换成密码
        switch (login_type) {
            case LOGIN_CODE:
                // Each panel fades over 500 ms; the incoming panel is animated from 0 to 1, which
                // also restores the alpha that an earlier fade-out left at 0.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ll_code, "alpha", 1f, 0f);
                oa1.setDuration(500);
                oa1.start();
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(ll_password, "alpha", 0f, 1f);
                oa2.setDuration(500);
                oa2.start();

                ll_password.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.GONE);
                // The link text always names the mode the user would switch to, not the current
                // one.
                switch_login.setText("手机动态码登录");
                login_type = LOGIN_PASSWORD;
                // 如果已经输入了手机号码,则获取输入框焦点
                if (!TextUtils.isEmpty(UIUtils.getViewText(phone))) {
                    password.requestFocus();
                }

                break;
            case LOGIN_PASSWORD:
                ObjectAnimator oa3 = ObjectAnimator.ofFloat(ll_code, "alpha", 0f, 1f);
                oa3.setDuration(500);
                oa3.start();
                ObjectAnimator oa4 = ObjectAnimator.ofFloat(ll_password, "alpha", 1f, 0f);
                oa4.setDuration(500);
                oa4.start();
                ll_code.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.GONE);
                switch_login.setText("密码登录");
                login_type = LOGIN_CODE;
                if (!TextUtils.isEmpty(UIUtils.getViewText(phone))) {
                    code.requestFocus();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 验证数据是否合法
     *
     * @return
     */
    private boolean checkUserData(boolean flag) {
        // With flag true, the code must also be exactly six digits; for example "12345" fails with
        // flag true but passes with flag false. An empty code is reported before a malformed phone
        // number.
        boolean b = false;
        String phoneStr = UIUtils.getViewText(phone);
        if (TextUtils.isEmpty(phoneStr)) {
            UIUtils.showToast(this, "请输入你的手机号码");
            return b;
        } else {
            String codeStr = UIUtils.getViewText(code);
            if (TextUtils.isEmpty(codeStr)) {
                UIUtils.showToast(this, "请输入验证码");
                return b;
            } else if (!RegexUtil.isCellPhone(phoneStr)) {
                UIUtils.showToast(this, "手机号格式不正确");
                return b;
            } else if (flag && !RegexUtil.isMatch(codeStr, "^\\d{6}$")) {
                UIUtils.showToast(this, "验证码为6位数字");
                return b;
            }
        }
        b = true;
        return b;
    }

    /**
     * 验证数据是否合法
     *
     * @return
     */
    private boolean checkUserData() {
        // Checks the phone first (non-empty, then format), then only the field for the current
        // mode; a leftover value in the hidden field is ignored.
        boolean b = false;
        String phoneStr = UIUtils.getViewText(phone);
        if (TextUtils.isEmpty(phoneStr)) {
            UIUtils.showToast(this, "请先输入你的手机号");
            return b;
        } else {
            if (!RegexUtil.isCellPhone(phoneStr)) {
                UIUtils.showToast(this, "手机号格式不正确");
                return b;
            }
        }

        // 验证码登录
        if (login_type == LOGIN_CODE) {
            String codeStr = UIUtils.getViewText(code);
            if (TextUtils.isEmpty(codeStr)) {
                UIUtils.showToast(this, "请输入验证码");
                return b;
            }
        }
        // 密码登录
        if (login_type == LOGIN_PASSWORD) {

            String passwordStr = UIUtils.getViewText(password);
            if (TextUtils.isEmpty(passwordStr)) {
                UIUtils.showToast(this, "请输入密码");
                return b;
            }
        }

        b = true;
        return b;
    }

    /**
     * 登录
     */
    private void login() {
        // The click event is logged before validation, so failed attempts are counted too.
        uMengOnEvent("click_login");
        if (!checkUserData())
            return;
        // Re-enabled only on the failure path of loginListener; on success it stays disabled while
        // the screen moves on.
        login.setEnabled(false);
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        // Both modes send phone and tenantCode; they differ only in the secret field ("code" or
        // "password") and the endpoint.
        switch (login_type) {
            case LOGIN_CODE:
                paramMap.put("phone", UIUtils.getViewText(phone));
                paramMap.put("tenantCode", operatorCode);
                paramMap.put("code", UIUtils.getViewText(code));

                HttpUtil.exec("/login/v1/login", paramMap, loginListener);

                break;
            case LOGIN_PASSWORD:
                paramMap.put("phone", UIUtils.getViewText(phone));
                paramMap.put("tenantCode", operatorCode);
                paramMap.put("password", UIUtils.getViewText(password));
                HttpUtil.exec("/login/v1/login_password", paramMap, loginListener);
                break;

        }

    }

    /**
     * 是否显示密码
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, and unchecked masks it again.
        password.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
        password.setSelection(password.getText().length()); // 使光标移动到最后一位
    }

    /**
     * 查询运营商列表回调
     */
    private RequestListener operatorListener = new RequestListener() {

        @Override
        public void requestCallback(final RequestResultBean resultInfo) {
            // Status 200 means the "data" member holds a JSON array that is parsed into the
            // operator list.
            if (resultInfo.getStatus() == 200) {
                String data =  resultInfo.getJsonObj().getString("data");
                List<OperatorBean> list = JSON.parseArray(data, OperatorBean.class);
                LogUtil.i("xyl", "OperatorBean:" + JSON.toJSONString(list));
                // An empty or missing list means the number has no operator, so only a toast is
                // shown.
                if(list == null || list.size() == 0){
                    toShowToast("该手机未注册");
                }else{
                    // One dialog instance is reused across taps, and isAdded prevents showing it
                    // again if a response arrives while it is still open.
                    if(dialog == null){
                        dialog = new SelectOperatorDialog();
                    }
                    if(!dialog.isAdded()){
                        dialog.setData(list);
                        dialog.setListener(LoginActivity.this);
                        dialog.show(getSupportFragmentManager(), "");
                    }
                }
            } else {
                UIUtils.showToast(LoginActivity.this, resultInfo.getMsg());
            }
            // Runs after both branches so the operator field is always usable again once the
            // request returns.
            operator.setEnabled(true);
        }

    };

    /**
     * Jpush别名
     */
    private TagAliasCallback aliasCallBack = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Every result code falls to the default branch, so the outcome of the alias call has
            // no effect on this screen.
            switch (code) {
                default:
                    break;
            }
        }
    };

    /**
     * 登录回调
     */
    private RequestListener loginListener = new RequestListener() {

        @Override
        public void requestCallback(final RequestResultBean resultInfo) {
            if (resultInfo.getStatus() == 200) {
                LogUtil.i("登录resultInfo:" + resultInfo);
                String data = resultInfo.getJsonObj().getString("data");
                DataBean bean = JSON.parseObject(data, DataBean.class);
                // The token is installed in HttpUtil before anything else so that later requests
                // carry it, and it is also copied into the saved bean.
                String token = resultInfo.getToken();
                HttpUtil.setAutoToken(token);
                bean.setToken(token);
                // 登录成功后,保存用户信息
                saveUserInfo(bean);
                // 用户登录成功后设置JPush别名
                setJpushAlias();

                // Read before the gesture check because both this method and onActivityResult
                // branch on it.
                cityID = bean.getCityId();

                sPref = SharedPreferenceUtil.getInstance(mContext);
                // The saved phone pre-fills the next visit in findView, and operator_code keeps
                // the chosen tenant.
                sPref.setString("login_phone", UIUtils.getViewText(phone));
                sPref.setString("operator_code", operatorCode);
                Bugtags.setUserData(UIUtils.getViewText(phone), operatorCode);
                // With no saved gesture pattern, lock setup is started with request code 1;
                // otherwise the city check happens right away.
                lockPattern = sPref.getString("gesture_pattern_key", "");

                if (TextUtils.isEmpty(lockPattern)) {
                    Intent intent = new Intent(mContext, LockSetupActivity.class);
                    intent.putExtra("lock_action_key", 0);
                    startActivityForResult(intent, 1);
                } else {// 如果SharedPreferences中保存有手势密码,判断城市;直接进入主页面
                    // A cityId of 0 means no city has been chosen, so city selection is opened
                    // with request code 2, and its result goes straight to accessMainActivity.
                    if (cityID != 0) {// 已选择城市,直接进入主页面
                        accessMainActivity();
                    } else {
                        Intent intent = new Intent(mContext, SelectCityActivity.class);
                        intent.putExtra("unBack", true);
                        startActivityForResult(intent, 2);
                    }

                }

            } else {
                // Re-enables login so the user can retry; the message comes from the body's
                // "errorMsg" when present, with a generic fallback otherwise.
                login.setEnabled(true);
                if (resultInfo.getJsonObj() != null && resultInfo.getJsonObj().getString("errorMsg") != null) {
                    String data = resultInfo.getJsonObj().getString("errorMsg");
                    resultInfo.setMsg(data);
                } else {
                    resultInfo.setMsg("未知错误！");
                }
                if (resultInfo.getStatus() != 0) {
                    UIUtils.showToast(LoginActivity.this, resultInfo.getMsg());
                } else {
                    UIUtils.showToast(LoginActivity.this, resultInfo.getMsg());
                }
            }

        }

    };

    /**
     * 设置Jpush别名和标签
     */
    protected void setJpushAlias() {
        // 在登录成功后设置极光推送设置别名
        String tag = SharedPreferenceUtil.getInstance(mContext).getString("tags", "");
        String alias = SharedPreferenceUtil.getInstance(mContext).getString("alias", "");

        Log.i("xyl", "Jpush TAG为:" + tag);
        Log.i("xyl", "Jpush alias为:" + alias);
        Set<String> tagSet = new HashSet<>();

        // Tags are stored as one comma-separated string, and "0" entries are dropped; for example
        // "3,0,7" yields {"3","7"} before filterValidTags runs.
        if (tag != null) {
            String[] tags = tag.split(",");
            for (int i = 0; i < tags.length; i++) {
                if (!"0".equals(tags[i])) {
                    tagSet.add(tags[i]);
                }
            }
        }
        Set<String> newTags = JPushInterface.filterValidTags(tagSet);
        JPushInterface.setAliasAndTags(this, alias, newTags, aliasCallBack);
    }

    /**
     * 跳转主页面并关闭登录页面
     */
    private void accessMainActivity() {
        // When the screen was opened with fromchecklock "1", the result goes back to the caller
        // instead of opening the main screen; both paths finish this activity.
        if ("1".equals(fromchecklock)) {// 如果从手势密码页面跳转过来,则不再跳转主页面
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 跳转注册页面
     */
    private void accessRegisterActivity() {
        uMengOnEvent("click_register");
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 opens the keyboard on whichever field matches login_type (sent from
            // onSubmit), and message 2 hides it.
            switch (msg.what) {
                case 1:
                    switch (login_type) {
                        case LOGIN_CODE:
                            showInputMethod(code);
                            break;
                        case LOGIN_PASSWORD:
                            showInputMethod(password);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    hideInputMethod();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public int getLayout() {
        return R.layout.login_layout1;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before findView so the flag is in place before any login can finish.
            fromchecklock = intent.getStringExtra("fromchecklock");
        }

        findView();
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }

    @Override
    public void initData() {

        // The launcher icon is shown as the logo, with corners rounded to 10 dp.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
        bitmap = ImageUtils.roundCorners(bitmap, icon, UIUtils.dipToPx(this, 10));
        icon.setImageBitmap(bitmap);

        // Sets the inherited url to the login-code path used when a code is requested from this
        // screen.
        url = "/login/v1/send_login_code";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is gesture setup. A resultCode of 0 (RESULT_CANCELED) records that the
        // gesture lock was declined, and either way the same city branching as in loginListener
        // follows.
        if (requestCode == 1) {// 设置手势密码 结束
            if (resultCode == 0) {// 放弃设置
                SharedPreferenceUtil.getInstance(getApplicationContext()).setBoolean("gesture_key",
                        false);
            }

            if (cityID != 0) {// 已选择城市,直接进入主页面
                accessMainActivity();
            } else {
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                intent.putExtra("unBack", true);
                startActivityForResult(intent, 2);
            }

        } else if (requestCode == 2) {// 选择城市 结束
            accessMainActivity();
        }

    }

    @Override
    protected void getCodeWaiting() {
        // Shows the inherited countdown value in the button until getCodeFinished restores it.
        getCode.setEnabled(false);
        getCode.setTextColor(Color.LTGRAY);
        getCode.setText("重新获取(" + time + "s)");
    }

    @Override
    protected void getCodeFinished() {
        getCode.setEnabled(true);
        getCode.setTextColor(Color.WHITE);
        getCode.setText("获取验证码");
    }

    @Override
    public void onSubmit(OperatorBean bean) {
        // The dialog is dismissed first, and the keyboard request is posted 250 ms later through
        // message 1 so that it comes after the dismissal rather than in the same pass. A null bean
        // clears the text but leaves operatorCode as it was.
        this.bean = bean;
        dialog.dismiss();
        if(login_type == LOGIN_CODE){
            code.requestFocus();
        }else if(login_type == LOGIN_PASSWORD){
            password.requestFocus();
        }
        handler.sendEmptyMessageDelayed(1, 250);
        if (bean != null) {
            operator.setText(bean.getShortName());
            operatorCode = bean.getCode();
        }else{
            operator.setText("");
        }
    }

}
