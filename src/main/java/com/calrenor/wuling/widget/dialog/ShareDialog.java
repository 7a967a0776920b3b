/*
 * Shows a bottom dialog with two share targets and a cancel button. Each target is hidden unless
 * its flag from newInstance is true. Tapping l_weixin_friend passes code 2 to the optional
 * listener and tapping l_email passes code 1; every button then dismisses the dialog.
 */
package com.calrenor.wuling.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.UIUtils;

public class ShareDialog extends BaseBottomDailogFragment implements
		View.OnClickListener {

	private View l_weixin_friend;
	private View l_email;
	private Button btn_cancel;
	/**
	 * Set only by newInstance; when left false, the matching target is hidden.
	 */
	private boolean isHasWeixin = false;
	private boolean isHasEmail = false;

	/**
	 * Creates a new instance on every call and sets both flags on it.
	 */
	public static ShareDialog newInstance(boolean isHasWeixin, boolean isHasEmail) {

		ShareDialog dialog = new ShareDialog();
		dialog.isHasEmail = isHasEmail;
		dialog.isHasWeixin = isHasWeixin;
		return dialog;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle takes effect only when called before the dialog is created, which is why it
		// runs in onCreate.
		setStyle(STYLE_NORMAL, R.style.BaseDialog);
	}
	@Override
	public int getDailogLayout() {
		return R.layout.view_share_dialog;
	}

	@Override
	public void initDailogView(View view) {

		l_weixin_friend = view.findViewById(R.id.l_weixin_friend);
		l_weixin_friend.setOnClickListener(this);
		l_email = view.findViewById(R.id.l_email);
		l_email.setOnClickListener(this);
		btn_cancel = (Button) UIUtils.findView(view, R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		// GONE also removes the hidden target's space from the layout.
		l_weixin_friend.setVisibility(isHasWeixin ? View.VISIBLE : View.GONE);
		l_email.setVisibility(isHasEmail ? View.VISIBLE : View.GONE);
	}

	public interface OnShareClickListener {
		public void shareClickListener(int shareType);
	}

	private OnShareClickListener listener;

	public void setOnShareClickListener(OnShareClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				// dismissAllowingStateLoss still dismisses after the host's state has been saved,
				// where a plain dismiss would throw.
				dismissAllowingStateLoss();
				break;
			case R.id.l_weixin_friend:
				if (listener != null) {
					listener.shareClickListener(2);
				}
				dismissAllowingStateLoss();
				break;
			case R.id.l_email:
				if (listener != null) {
					listener.shareClickListener(1);
				}
				dismissAllowingStateLoss();
				break;
			default:
				break;
		}

	}

}
