/*
 * Base for dialog fragments that build their own Dialog from a layout supplied by the subclass.
 * onCreateDialog inflates getDailogLayout(), passes the view to initDailogView before making it
 * the content, and keeps the Dialog so getDialog returns it. The listener from
 * setOnConfirmListener is only stored here, for subclasses to call.
 */
package com.calrenor.wuling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.calrenor.wuling.R;

/**
 * Title:BaseFragmentDialog.java
 * Description: 弹出框基本类
 */
public abstract class BaseFragmentDialog extends DialogFragment {
	protected OnCustomerDialogListener confirmListener = null;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.BaseDialog, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.BaseDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(getDailogLayout(), null, false);
		initDailogView(view);
		dialog.setContentView(view);
		// Touching outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public Dialog getDialog() {
		return dialog;
	}

	public void setOnConfirmListener(OnCustomerDialogListener listener) {
		this.confirmListener = listener;
	}

	public abstract int getDailogLayout(); // 返回弹出界面布局文件id

	public abstract void initDailogView(View view); // 初始化弹出窗界面

}
