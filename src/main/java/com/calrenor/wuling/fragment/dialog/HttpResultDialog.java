/*
 * Shows a centered message dialog whose title, message and two button labels come from the
 * fragment arguments under the base TITLE, MESSAGE, OK and CANCEL keys. setupView finds the views
 * and applies the divider flag. setupData fills them, hiding any part whose argument is empty.
 */
package com.calrenor.wuling.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.UIUtils;

public class HttpResultDialog extends BaseDialogFragment {
	TextView message;
	Button ok, cancel;
	View devide;
	TextView title;
	/**
	 * Read in setupView, so setDevideVisible only affects dialogs whose view is created after the
	 * call.
	 */
	boolean isVisible = false;

	@Override
	public void setupView(View rootView, Bundle bundle) {
		message = (TextView) UIUtils.findView(rootView, R.id.message);
		ok = (Button) UIUtils.findView(rootView, R.id.http_result_ok);
		cancel = (Button) UIUtils.findView(rootView, R.id.http_result_cancel);
		devide = UIUtils.findView(rootView, R.id.http_result_devide);
		title = (TextView) UIUtils.findView(rootView, R.id.dialog_title);
		if (isVisible) {
			devide.setVisibility(View.VISIBLE);
		} else {
			devide.setVisibility(View.GONE);
		}
	}

	public void setDevideVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public void setupData(Bundle bundle) {
		// The arguments must have been set, because they are used without a null check.
		Bundle bundles = getArguments();
		// 设置标题
		String titleStr = bundles.getString(TITLE);
		if (!TextUtils.isEmpty(titleStr)) {
			title.setText(titleStr);
		} else {
			// An empty or missing title falls back to a fixed default instead of hiding the title
			// view.
			title.setText("提示");
		}
		// 设置消息
		String msgStr = bundles.getString(MESSAGE);
		if (!TextUtils.isEmpty(msgStr)) {
			message.setText(msgStr);
		} else {
			message.setVisibility(View.GONE);
		}
		// 设置OK按钮
		String okStr = bundles.getString(OK);
		if (!TextUtils.isEmpty(okStr)) {
			ok.setText(okStr);
		} else {
			ok.setVisibility(View.GONE);
		}
		// 设置取消按钮
		String cancelStr = bundles.getString(CANCEL);
		if (!TextUtils.isEmpty(cancelStr)) {
			cancel.setText(cancelStr);
		} else {
			cancel.setVisibility(View.GONE);
		}

		// One listener serves both buttons, and it must be set through setOnClickListener before
		// onActivityCreated for it to be attached.
		if (onClickListener != null) {
			ok.setOnClickListener(onClickListener);
			cancel.setOnClickListener(onClickListener);
		}
	}

	@Override
	public int getDialogId() {
		return R.layout.http_result_dialog_layout;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}

}
