/*
 * Resets a forgotten password with a verification code. initData fills the phone from the intent.
 * It takes the operator code from the intent, or else from the stored value. It also points the
 * inherited url at the login code endpoint. getCodeWaiting and getCodeFinished redraw the code
 * button while the wait lasts and after it ends. resetPassword validates the fields in turn,
 * disables OK and posts them. resetListener finishes the screen on a 200. On any other status it
 * re-enables OK and shows the error.
 */
package com.calrenor.wuling.ui.user;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.Map;

/**
 * 找回密码: the phone and operator handed on by the login screen (extras "phone", "operator_code")
 * get a code as for a code login, and /adviser/v1/password_reset with that code sets the new
 * password entered twice.
 */
public class ForgetPasswordActivity extends getCodeActivity {
	private EditText phone, code, password, password_conform;
	private CheckBox password_isvisible;
	private Button getCode, ok;
	/**
	 * May stay null. It is passed as is to the code request and as tenantCode.
	 */
	private String operatorCode;

	@Override
	public int getLayout() {
		return R.layout.activity_forget_password;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("找回密码");
		phone = (EditText) UIUtils.findView(this, R.id.forget_phone);
		code = (EditText) UIUtils.findView(this, R.id.forget_code);
		getCode = (Button) UIUtils.findView(this, R.id.forget_btn_code);
		password = (EditText) UIUtils.findView(this, R.id.set_password);
		password_conform = (EditText) UIUtils.findView(this, R.id.conform_password);
		password_isvisible = (CheckBox) UIUtils.findView(this, R.id.password_isvisible);
		ok = (Button) UIUtils.findView(this, R.id.ok);
		getCode.setOnClickListener(this);
		ok.setOnClickListener(this);
		password_isvisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Checked shows plain text. The confirm box copies the same method, so both fields
				// always show the same way.
				password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
				password_conform.setTransformationMethod(password.getTransformationMethod());
				// Keeps the cursor at the end of the text after the switch.
				password.setSelection(password.getText().length());
			}
		});
	}

	@Override
	public void initData() {
		String phoneStr = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phoneStr)) {
			phone.setText(phoneStr);
			code.requestFocus();
		}
		// The operator picked on the login screen, else that of the last login on this device; none
		// lets the server find the phone's.
		operatorCode = getIntent().getStringExtra("operator_code");
		if (TextUtils.isEmpty(operatorCode)) {
			operatorCode = SharedPreferenceUtil.getInstance(mContext).getString("operator_code", null);
		}
		// Codes for a reset are asked for at the login code endpoint.
		url = HttpConfig.LOGIN_CODE;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up acts like the back key here instead of finishing directly.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_btn_code:
			// The phone is read from the field when the button is pressed, so an edited number is
			// the one used.
			getCodeOrLanguage(UIUtils.getViewText(phone), operatorCode);
			code.requestFocus();
			break;
		case R.id.ok:
			resetPassword();
			break;
		case R.id.http_result_ok:// 语音验证码失败的提示框
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void resetPassword() {
		String phoneStr = UIUtils.getViewText(phone);
		String passwordStr = UIUtils.getViewText(password);
		// An invalid phone stops here, before any other field is checked.
		if (!checkPhone(phoneStr)) {
			return;
		}
		// The checks run in order, and only the first one that fails is shown.
		if (TextUtils.isEmpty(UIUtils.getViewText(code))) {
			toShowToast("请输入验证码");
		} else if (TextUtils.isEmpty(passwordStr)) {
			toShowToast("密码不能为空");
		} else if (!passwordStr.equals(UIUtils.getViewText(password_conform))) {
			toShowToast("两次输入密码不一致");
		} else {
			// Stays disabled until the answer, so a second tap cannot send a second reset. Only
			// failure turns it back on, since success closes the screen.
			ok.setEnabled(false);
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			paramMap.put("phone", phoneStr);
			paramMap.put("code", UIUtils.getViewText(code));
			paramMap.put("password", passwordStr);
			paramMap.put("confirmPassword", UIUtils.getViewText(password_conform));
			paramMap.put("tenantCode", operatorCode);
			HttpUtil.exec(HttpConfig.SET_PASSWORD, paramMap, resetListener);
		}
	}

	private RequestListener resetListener = new RequestListener() {
		@Override
		public void requestCallback(RequestResultBean resultInfo) {
			if (resultInfo.getStatus() == 200) {
				toShowToast("密码重置成功,请重新登录");
				finish();
			} else {
				ok.setEnabled(true);
				// The error text comes from the body's "errorMsg". With no body, or no such key, a
				// generic message replaces the result's own msg.
				if (resultInfo.getJsonObj() != null && resultInfo.getJsonObj().getString("errorMsg") != null) {
					resultInfo.setMsg(resultInfo.getJsonObj().getString("errorMsg"));
				} else {
					resultInfo.setMsg("未知错误！");
				}
				toShowToast(resultInfo.getMsg());
			}
		}
	};

	@Override
	protected void getCodeWaiting() {
		// Greyed and disabled during the wait, showing the seconds left from the inherited time.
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
}
