/*
 * Registration screen: it collects a nickname, a password and its confirmation, checks them
 * locally, then posts them to nick_name_password. Success shows a toast and finishes the activity;
 * failure shows the server's errorMsg or a fixed fallback text. Two checkboxes switch each
 * password field between masked and plain text. The back key has to be pressed twice within two
 * seconds and then exits the whole app instead of leaving this screen.
 */
package com.calrenor.wuling.ui.user;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.calrenor.wuling.R;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.ActivityManager;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.Map;

public class SetNicknamePasswordActivity extends BaseActivity implements View.OnClickListener{

	private EditText password,phone,password_conform;
	private CheckBox password_isvisible,comform_isvisible;
	private Button ok;
	@Override
	public int getLayout() {
		return R.layout.activity_set_nickname_password;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("注册");
		// The up arrow is hidden and onKeyDown takes the back key, so this screen does not offer a
		// normal way back.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		phone = (EditText)UIUtils.findView(this, R.id.set_phone);
		password = (EditText)UIUtils.findView(this, R.id.set_password);
		password_conform = (EditText)UIUtils.findView(this, R.id.conform_password);
		password_isvisible = (CheckBox)UIUtils.findView(this, R.id.password_isvisible);
		comform_isvisible = (CheckBox)UIUtils.findView(this, R.id.comform_isvisible);
		ok = (Button)UIUtils.findView(this, R.id.ok);
		ok.setOnClickListener(this);
		password_isvisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					// Checked shows the password as plain text; unchecked masks it again.
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of the text.
				password.setSelection(password.getText().length());
			}
		});
		comform_isvisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					password_conform.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					password_conform.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				password_conform.setSelection(password_conform.getText().length());
			}
		});
	}

	@Override
	public void initData() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			setPassword();
			break;
		default:
			break;
		}

	}

	//注册
	private void setPassword() {
		if (checkPhoneAndPassword()) {
			 Map<String, String> paramMap = ObjectUtil.newHashMap();
		     // The nickname is read from the field held in phone.
		     paramMap.put("nickName", UIUtils.getViewText(phone));
		     paramMap.put("password", UIUtils.getViewText(password));
		     // Both password fields are sent as read, even though the check compares them after
		     // trimming.
		     paramMap.put("confirmPassword", UIUtils.getViewText(password_conform));
		     HttpUtil.exec("/adviser/v1/nick_name_password", paramMap, setpasswordlistener);
		}
	}
	/**
	 * Shared handler for the registration response; on failure it replaces the result message
	 * before showing it.
	 */
	private RequestListener setpasswordlistener = new RequestListener() {
		@Override
		public void requestCallback(RequestResultBean resultInfo) {
			if(resultInfo.getStatus()==200)
			{
				toShowToast("注册成功!");
				finish();
			}
			else
			{
				// The response's errorMsg is preferred; if the JSON or that key is missing, a
				// fixed unknown-error text is shown.
				if(resultInfo.getJsonObj()!=null&&resultInfo.getJsonObj().getString("errorMsg")!=null)
                {
				 String data=resultInfo.getJsonObj().getString("errorMsg");
				 resultInfo.setMsg(data);
                }
				else
					resultInfo.setMsg("未知错误！");
				toShowToast(resultInfo.getMsg());		
			}
		}
	};
	
	/**
	 * Checks run in order and stop at the first failure, which gets one toast: empty nickname,
	 * then empty password, then a mismatch. Spaces at either end are ignored, so "abc " matches
	 * "abc".
	 */
	private boolean checkPhoneAndPassword() {
	    boolean valid = false;
	    String phoneStr = UIUtils.getViewText(phone);
	    String passwordStr = UIUtils.getViewText(password);
	    String password_conformStr = UIUtils.getViewText(password_conform);
	    if (TextUtils.isEmpty(phoneStr)) {
	    	UIUtils.showToast(this,  "昵称不能为空");
	    } 
	    else if (TextUtils.isEmpty(passwordStr)) {
	    	toShowToast("密码不能为空");
	    } else if (!passwordStr.trim().equals(password_conformStr.trim())) {
	    	toShowToast("两次输入密码不一致");
	    } else {
	     valid = true;
	    }
	   return valid;
	}
	/**
	 * Starts at 0, so the first back press always shows the exit tip.
	 */
	private long mExitTime = 0L;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the previous press was more than 2000 ms ago, the tip is shown and the timer
			// restarts. For example, a second press 1500 ms later exits, but one 2500 ms later
			// only shows the tip again.
			if (System.currentTimeMillis() - mExitTime > 2000L) {
				Toast.makeText(this, getResources().getString(R.string.app_exist_tip), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				/**
				 * 退出App
				 */
				ActivityManager.newInstance().AppExit();
			}
			// The back event is always consumed, so this activity is never finished by back alone.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
