/*
 * Collects a phone number and a verification code, asks for the code through the inherited
 * getCodeOrLanguage, and posts the registration to HttpConfig.REGISTER with the build's operator
 * code as tenantCode. initData must run before any click, because it fills operatorCode and sets
 * the inherited url to HttpConfig.REGISTER_CODE. The register button is disabled while the request
 * is pending and is enabled again only on failure. On success the token and user data are stored,
 * and the screen hands over to SetNicknamePasswordActivity. getCodeWaiting and getCodeFinished set
 * the two states of the code button.
 */
package com.calrenor.wuling.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.DataBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.user.SetNicknamePasswordActivity;
import com.calrenor.wuling.ui.user.getCodeActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.Map;

/**
 * 注册: the phone is verified with a code from /reg/v1/send_reg_code, /reg/v1/register signs the
 * new adviser in, and SetNicknamePasswordActivity then sets the nickname and password.
 */
public class RegisterActivity extends getCodeActivity {
	private EditText phone, code;
	private Button getCode, register;
	// A new account joins the build's own operator; the tenant list at login only knows
	// registered phones.
	private String operatorCode;

	@Override
	public int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("注册");
		phone = (EditText) UIUtils.findView(this, R.id.reg_phone);
		code = (EditText) UIUtils.findView(this, R.id.reg_code);
		getCode = (Button) UIUtils.findView(this, R.id.reg_btn_code);
		register = (Button) UIUtils.findView(this, R.id.btn_register);
		getCode.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void initData() {
		operatorCode = getResources().getString(R.string.operator_code);
		url = HttpConfig.REGISTER_CODE;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn_code:
			// The code request sends the same operator code as the later registration.
			getCodeOrLanguage(UIUtils.getViewText(phone), operatorCode);
			code.requestFocus();
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.http_result_ok:// 语音验证码失败的提示框
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void register() {
		String phoneStr = UIUtils.getViewText(phone);
		// An invalid phone number stops here, before any request is sent.
		if (!checkPhone(phoneStr)) {
			return;
		}
		if (TextUtils.isEmpty(UIUtils.getViewText(code))) {
			UIUtils.showToast(this, "请输入验证码");
			return;
		}
		// This blocks a second tap from sending a duplicate registration while the first is
		// pending.
		register.setEnabled(false);
		Map<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("phone", phoneStr);
		paramMap.put("code", UIUtils.getViewText(code));
		paramMap.put("tenantCode", operatorCode);
		HttpUtil.exec(HttpConfig.REGISTER, paramMap, registerListener);
	}

	private RequestListener registerListener = new RequestListener() {
		@Override
		public void requestCallback(RequestResultBean resultInfo) {
			// Any status other than 200 takes the failure branch.
			if (resultInfo.getStatus() == 200) {
				// The new account is signed in as after a login.
				DataBean bean = JSON.parseObject(resultInfo.getJsonObj().getString("data"), DataBean.class);
				// The token comes from the result rather than from data, so it is copied into the
				// bean before saveUserInfo stores it.
				String token = resultInfo.getToken();
				HttpUtil.setAutoToken(token);
				bean.setToken(token);
				saveUserInfo(bean);
				setJpushAlias(bean);
				SharedPreferenceUtil sPref = SharedPreferenceUtil.getInstance(mContext);
				// These keys record which phone number and operator the signed-in account belongs
				// to.
				sPref.setString("login_phone", UIUtils.getViewText(phone));
				sPref.setString("operator_code", operatorCode);
				startActivity(new Intent(mContext, SetNicknamePasswordActivity.class));
				// The screen finishes after a successful sign-in, so the button is never enabled
				// again.
				finish();
			} else {
				register.setEnabled(true);
				// The server's errorMsg is shown when present; a missing body or message falls
				// back to a generic text.
				if (resultInfo.getJsonObj() != null && resultInfo.getJsonObj().getString("errorMsg") != null) {
					resultInfo.setMsg(resultInfo.getJsonObj().getString("errorMsg"));
				} else {
					resultInfo.setMsg("未知错误！");
				}
				UIUtils.showToast(RegisterActivity.this, resultInfo.getMsg());
			}
		}
	};

	@Override
	protected void getCodeWaiting() {
		getCode.setEnabled(false);
		getCode.setTextColor(Color.LTGRAY);
		// time holds the remaining seconds; with 60 left, the button reads 重新获取(60s).
		getCode.setText("重新获取(" + time + "s)");
	}

	@Override
	protected void getCodeFinished() {
		getCode.setEnabled(true);
		getCode.setTextColor(Color.WHITE);
		getCode.setText("获取验证码");
	}
}
