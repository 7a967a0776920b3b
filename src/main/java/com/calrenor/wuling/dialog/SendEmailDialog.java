/*
 * Email-address dialog built on CommonDialog. Each public getInstance overload first passes title,
 * content and button settings to initData, then returns the cached singleton. initDailogView swaps
 * a local-part field and a host field with suffix autocomplete into the content area. The
 * overridden replaceContent() joins the two fields into one address.
 */
package com.calrenor.wuling.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.calrenor.wuling.R;

/**
 * 发送邮件弹出框
 *
 */
public class SendEmailDialog extends CommonDialog {

	private static SendEmailDialog mInstance = null;
	private EditText address;
	private AutoCompleteTextView host;
	
	/**
	 * Not synchronized itself; the public overloads that call it are synchronized on the class.
	 */
	protected static SendEmailDialog getInstance(){
		if (mInstance == null) {
			mInstance = new SendEmailDialog();
		}
		return mInstance;
		
	}
	
	public synchronized static SendEmailDialog getInstance(String content,String leftBtn) {
		// Single-button form with no title and an empty right-button label.
		initData(false, "", content, true, leftBtn,"");
		return getInstance();
	}
	
	/**
	 * 获取SendEmailDialog
	 * @param content 内容
	 * @param leftBtn 左边按钮
	 * @param rightBtn 右边按钮
	 * @return
	 */
	public synchronized static SendEmailDialog getInstance(String content,String leftBtn,String rightBtn) {
		// Two-button form with no title.
		initData(false, "", content, false, leftBtn,rightBtn);
		return getInstance();
	}
	
	/**
	 * 获取SendEmailDialog
	 * @param hasTitle 是否有标题
	 * @param title 标题
	 * @param content 内容
	 * @param singleBtn 是否只有一个按钮
	 * @param leftBtn 左边按钮
	 * @param rightBtn 右边按钮
	 * @return
	 */
	public synchronized static SendEmailDialog getInstance(boolean hasTitle,String title, String content,boolean singleBtn,String leftBtn,String rightBtn) {
		initData(hasTitle, title, content,singleBtn, leftBtn,rightBtn);
		return getInstance();
	}
	
	

	@Override
	public void initDailogView(View view) {
		super.initDailogView(view);
		String[] emailSuf = getResources().getStringArray(R.array.email_suffix);
		View child = LayoutInflater.from(getActivity()).inflate(R.layout.send_email_layout, null);
		address = (EditText) child.findViewById(R.id.email_address);
		host =  (AutoCompleteTextView) child.findViewById(R.id.email_host);
		host.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, emailSuf));
		// Suggestions from email_suffix appear once one character has been typed.
		host.setThreshold(1);
		replaceContent(child);
		
	}
	
	@Override
	protected String replaceContent() {
		String addressStr = address.getText().toString();
		String hostStr = host.getText().toString();
		String content = addressStr + "@" + hostStr;
		return content;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same class lock as the synchronized getInstance methods, so clearing the cache
		// cannot interleave with them.
		synchronized (SendEmailDialog.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}
	
	
}
