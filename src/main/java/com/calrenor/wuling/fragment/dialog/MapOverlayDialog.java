/*
 * Shows a full-width dialog at the bottom with a message and OK and cancel buttons, using the
 * BaseActionSheet2 theme. Labels come from the MESSAGE, OK and CANCEL arguments, and each empty
 * one hides its view.
 */
package com.calrenor.wuling.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.UIUtils;

public class MapOverlayDialog extends BaseDialogFragment {
	TextView message;
	Button ok, cancel;

	@Override
	public void setupView(View rootView, Bundle bundle) {
		message = (TextView) UIUtils.findView(rootView, R.id.content);
		ok = (Button) UIUtils.findView(rootView, R.id.dialog_ok);
		cancel = (Button) UIUtils.findView(rootView, R.id.dialog_cancel);
		// The listener is attached during view creation, so setOnClickListener must be called
		// before the dialog view is built.
		if (onClickListener != null) {
			ok.setOnClickListener(onClickListener);
			cancel.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void setupData(Bundle bundle) {
		Bundle bundles = getArguments();

		// 设置消息
		String msgStr = bundles.getString(MESSAGE, "");
		if (!TextUtils.isEmpty(msgStr)) {
			message.setText(msgStr);
		} else {
			message.setVisibility(View.GONE);
		}
		// 设置OK按钮
		String okStr = bundles.getString(OK, "");
		if (!TextUtils.isEmpty(okStr)) {
			ok.setText(okStr);
		} else {
			ok.setVisibility(View.GONE);
		}
		// 设置取消按钮
		String cancelStr = bundles.getString(CANCEL, "");
		if (!TextUtils.isEmpty(cancelStr)) {
			cancel.setText(cancelStr);
		} else {
			cancel.setVisibility(View.GONE);
		}

	}

	@Override
	public int getDialogId() {
		return R.layout.map_dialog_layout;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getDialogWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// Needs mActivity, which onAttach sets; the result is the full display width in pixels,
		// and setDialogLocation applies it.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	@Override
	public int getDialogTheme() {
		return R.style.BaseActionSheet2;
	}

}
