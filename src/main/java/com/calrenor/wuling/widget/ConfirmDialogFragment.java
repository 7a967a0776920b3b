/*
 * Shows a modal confirm dialog whose message, button captions, cancel-button visibility and
 * back-key cancellation all come from an arguments Bundle built by the newInstance factories.
 * onAttach caches that Bundle in args, onCreate reads isBackDismiss from it, and onCreateDialog
 * inflates the layout and wires the two buttons. The fragment must therefore get its arguments
 * from a factory before it is attached. The OK button calls the registered listener, if there is
 * one, and then dismisses; Cancel only dismisses.
 */
package com.calrenor.wuling.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.wuling.R;

public class ConfirmDialogFragment extends DialogFragment{
	private TextView txtMsg;
	/**
	 * Kept as a plain field, not in the arguments Bundle; set only through setOnBtnClickListener.
	 * While it is null, OK just dismisses.
	 */
	private OnBtnClickListener listener;
	/**
	 * Must be non-null by onCreate, which holds only when the fragment was built through one of
	 * the newInstance factories.
	 */
	private Bundle  args;
	
	public interface OnBtnClickListener
	{
		public void OnBtnClickCallback(View v);
	}
	public static ConfirmDialogFragment newInstance(String msg)
	{
		// Defaults: the cancel button is shown and the back key cancels, with the layout's own
		// button captions.
		return newInstance(msg,true,true);
	}
	/**
	 * 
	 * @param msg
	 * @param showcancelbutton  是否显示取消按钮
	 * @return
	 */
	public static ConfirmDialogFragment newInstance(String msg,boolean showcancelbutton,boolean isBackDismiss) 
	{
		// An empty OK caption makes onCreateDialog keep the layout's default text.
		return newInstance(msg,showcancelbutton,isBackDismiss,"");
	}
	/**
	 * 
	 * @param msg
	 * @param showcancelbutton 是否显示取消按钮
	 * @param isBackDismiss 是否可以隐藏浮层
	 * @param btnOk 确认按钮文字
	 * @return
	 */
	public static ConfirmDialogFragment newInstance(String msg,boolean showcancelbutton,boolean isBackDismiss,String btnOk) 
	{
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString("msg",msg);
		// No btnCancel key is stored here, so getString returns null in onCreateDialog and the
		// cancel caption stays as laid out.
		args.putString("btnOk",btnOk);
		args.putBoolean("showcancelbutton",showcancelbutton);
		args.putBoolean("isBackDismiss",isBackDismiss);
		frag.setArguments(args);
		return frag;
	}
	/**
	 * 
	 * @param msg 提示语
	 * @param showcancelbutton 是否显示取消按钮
	 * @param isBackDismiss 是否可以隐藏浮层
	 * @param btnOk 确认按钮文字
	 * @param btnCancel 取消按钮的文字
	 * @return
	 */
	public static ConfirmDialogFragment newInstance(String msg,boolean showcancelbutton,boolean isBackDismiss,String btnOk,String btnCancel) 
	{
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString("msg",msg);
		args.putString("btnOk",btnOk);
		args.putString("btnCancel",btnCancel);
		args.putBoolean("showcancelbutton",showcancelbutton);
		args.putBoolean("isBackDismiss",isBackDismiss);
		frag.setArguments(args);
		return frag;
	}
	@Override
	public void onAttach(Activity activity)
	{
		// Read before onCreate runs, so setCancelable there can use it.
		args = getArguments();
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// A missing key counts as true, so the dialog is cancelable by default.
		setCancelable(args.getBoolean("isBackDismiss", true));
		super.onCreate(savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.confirm_dialog_blue,null, false);
		txtMsg = (TextView) view.findViewById(R.id.txtContent);
		txtMsg.setText(args.getString("msg"));
		Button btnCancel =(Button) view.findViewById(R.id.btnCancel);
		// A missing key counts as true, so the cancel button is shown unless it was switched off.
		if(!args.getBoolean("showcancelbutton", true))
		{
			btnCancel.setVisibility(View.GONE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnOk = (Button)view.findViewById(R.id.btnOK);
		// A null or empty caption leaves the layout's text in place.
		if (!TextUtils.isEmpty(args.getString("btnOk"))) {
			btnOk.setText(args.getString("btnOk"));
		}
		if (!TextUtils.isEmpty(args.getString("btnCancel"))) {
			btnCancel.setText(args.getString("btnCancel"));
		}
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The callback runs before dismiss, so it sees the dialog still showing.
				if(listener != null)
				{
					listener.OnBtnClickCallback(v);
				}
				dismiss();
			}
		});
		dialog.setContentView(view);
		// Touching outside never closes the dialog, whatever isBackDismiss says; only the back key
		// follows the flag below.
		dialog.setCanceledOnTouchOutside(false);
		// Applies the same flag to the Dialog itself as onCreate applied to the fragment.
		if(args.getBoolean("isBackDismiss", true))
		{
			dialog.setCancelable(true);
		}
		else
		{
			dialog.setCancelable(false);
		}
		return dialog;
	}
	public  void setOnBtnClickListener(OnBtnClickListener listener)
	{
		this.listener = listener;
	}
}
