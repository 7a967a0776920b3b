/*
 * Drives the customer search screen, where the state of one text field decides which fragment
 * fills frame_content. An empty field shows SearchHistoryFragment and typing shows
 * SearchThinkFragment with the current text. Pressing Enter hides the keyboard and shows
 * SearchResultFragment for that text, and each switch replaces the fragment shown before. The
 * cancel text logs an event and leaves the screen.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.UIUtils;

public class SearchCustomerActivity extends BaseActivity {

	private EditText			edt_search;
	private TextView			txt_cancel;

	@Override
	public int getLayout() {
		return R.layout.activity_customer_search;
	}

	@Override
	public void initView() {
		getSupportActionBar().hide();
		// 默认使用搜索历史界面
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new SearchHistoryFragment())
				.commit();
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isHandler = false;
				// Only the key-down half of Enter is acted on, so one press opens the results
				// once. Other keys return false and reach the field normally.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					edt_search.clearFocus();
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					SearchResultFragment f = new SearchResultFragment();
					// searchkey must be set before commit, because SearchResultFragment reads it
					// when it builds its request parameters.
					f.searchkey = UIUtils.getViewText(edt_search);
					getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, f).commit();
					isHandler = true;
				}
				return isHandler;
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so each keystroke builds and commits a fresh fragment;
				// clearing the field brings back the history list.
				if (TextUtils.isEmpty(s)) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.frame_content, new SearchHistoryFragment()).commit();
				} else {
					SearchThinkFragment f = new SearchThinkFragment();
					f.searchkey = UIUtils.getViewText(edt_search);
					getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, f).commit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uMengOnEvent("click_cancle");
				onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
	}

}
