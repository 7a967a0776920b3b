/*
 * First step of binding a withdrawal account: collects bank type, opening bank, account number and
 * account holder name. All four fields report changes to this activity. It recomputes whether
 * every field is non-empty and updates issubmiting and the Next button's colour to match. Next is
 * ignored until all fields are filled. It then forwards the four values as intent extras to
 * AddAccountImageActivity, which uploads them with a card photo.
 */
package com.calrenor.wuling.ui.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.UIUtils;

/**
 * 银行账号界面
 */
public class BindAccountActivity extends BaseActivity implements TextWatcher {
	private EditText edit_bank_type,edit_account_open,edit_account_num,
					edit_account_name;
	private Button btnNext;
	/**
	 * True only while all four fields are non-empty, as recomputed in onTextChanged.
	 */
	private boolean issubmiting = false;
	@Override
	public int getLayout() {
		return R.layout.activity_bind_wallet_account;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("绑定提现账号");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		edit_bank_type = (EditText)findViewById(R.id.edit_bank_type);
		edit_bank_type.addTextChangedListener(this);
		edit_account_open = (EditText)findViewById(R.id.edit_account_open);
		edit_account_open.addTextChangedListener(this);
		edit_account_num = (EditText)findViewById(R.id.edit_account_num);
		edit_account_num.addTextChangedListener(this);
		edit_account_name = (EditText)findViewById(R.id.edit_account_name);
		edit_account_name.addTextChangedListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(btnNextListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Checks fields in a fixed order: bank type, then opening bank (both isChinese), then account
	 * name (isChineseLetter). The account number is not checked. The first failure shows its toast
	 * and stops the checks. For example, a bank type "ABC" shows only the bank-type toast and
	 * returns false.
	 */
	private boolean isValidate(){
		boolean isValid = false;
		String banktype = edit_bank_type.getText().toString();
		if (RegexUtil.isChinese(banktype)) {
			String accountopen = edit_account_open.getText().toString();
			if (RegexUtil.isChinese(accountopen)) {
				String accountname = edit_account_name.getText().toString();
				if (RegexUtil.isChineseLetter(accountname)) {
					isValid = true;
				}else{
					UIUtils.showToast(this, "开户姓名只能输入中文");
				}
			}else{
				UIUtils.showToast(this, "开户行只能输入中文");
			}
		}else{
			UIUtils.showToast(this, "银行类型只能输入中文");
		}
		return isValid;
	}
	@Override
	public void initData() {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * 下一步的点击事件
	 */
	View.OnClickListener btnNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored while any field is empty.
			if (issubmiting) {
				if (isValidate()) {
					toUpLoadCardImg();
				}
			}
			
		}
	};

	/**
	 * 把银行账号信息传到下一个页面进行保存
	 */
	private void toUpLoadCardImg(){
		// These extra keys must match the ones submitCardInfo reads in AddAccountImageActivity.
		Intent intent = new Intent(this, AddAccountImageActivity.class);
		intent.putExtra("bank_type", edit_bank_type.getText().toString());
		intent.putExtra("account_open", edit_account_open.getText().toString());
		intent.putExtra("account_num", edit_account_num.getText().toString());
		intent.putExtra("account_name", edit_account_name.getText().toString());
		startActivity(intent);
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change in any of the four fields rechecks all four. For example, clearing the
		// account number sets issubmiting to false and turns Next grey (font_color_999), and
		// refilling it turns Next blue again.
		if (!(UIUtils.isViewTextEmpty(edit_bank_type))
				&& !(UIUtils.isViewTextEmpty(edit_account_open))
				&& !(UIUtils.isViewTextEmpty(edit_account_num))
				&& !(UIUtils.isViewTextEmpty(edit_account_name))
				) {
			issubmiting = true;
			btnNext.setBackgroundResource(R.color.bg_color_blue_9ae);
		} else {
			issubmiting = false;
			btnNext.setBackgroundResource(R.color.font_color_999);
		}
	}
	
}
