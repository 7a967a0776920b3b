/*
 * A base for dialogs that sit at the bottom of the screen at full display width. Subclasses supply
 * a layout and bind its views, and onCreateDialog inflates that layout, passes it to
 * initDailogView and then sizes the window. The height comes from a "ratios" argument that
 * onCreate reads from the arguments captured in onAttach. A value of zero, or no value, means wrap
 * content; any other value means that fraction of the display height.
 */
package com.calrenor.wuling.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrenor.wuling.R;
import com.calrenor.wuling.umeng.analytics.FDMAnalyticsUtils;

public abstract class BaseBottomDailogFragment extends DialogFragment {
	
	// fragment头部基本化
	// 样式
	private int style = R.style.BaseActionSheet;

	// 传值
	protected Bundle args;
	/**
	 * This is a fraction of the display height, and 0.0 means wrap content.
	 */
	private double ratios;
		
	/**
	 * It is created in onCreate, so uMengOnEvent needs onCreate to have run first.
	 */
	protected FDMAnalyticsUtils fddAnalytics;
	
	public abstract int getDailogLayout();
	public abstract void initDailogView(View view);
	
	
	public BaseBottomDailogFragment(){}
	
	public BaseBottomDailogFragment(int style){
		this.style = style;
	}
	
	/**
	 * Builds an arguments bundle that carries the back-dismiss flag; nothing in this class reads
	 * that flag.
	 */
	protected static Bundle setArgs(boolean isBackDismiss) {
		Bundle args = new Bundle();
		args.putBoolean("isBackDismiss", isBackDismiss);
		return args;
	}

	// 以下在onAttach之前执行
	protected static Bundle setArgs(Double ratios) {
		Bundle args = new Bundle();
		args.putDouble("ratios", ratios);
		return args;
	}

	@Override
	public void onAttach(Activity activity) {
		// The arguments are captured here so that onCreate can read ratios from them.
		args = getArguments();
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (fddAnalytics == null) {
			fddAnalytics = new FDMAnalyticsUtils(getActivity());
		}
		
		if (args != null) {
			ratios = args.getDouble("ratios", 0.0);
		} else {
			ratios = 0.0;
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), style);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(getDailogLayout(), null, false);
		
		// initDailogView runs before setContentView, so subclasses bind their views while the tree
		// is not yet attached to the dialog.
		initDailogView(view);

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);

		WindowManager wManager = getActivity().getWindowManager();
		Display display = wManager.getDefaultDisplay();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = display.getWidth();
		
		if (ratios == 0.0) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			// For example, a display 1920 pixels high with ratios 0.5 gives 960 pixels, and the
			// int cast drops any fraction.
			lp.height = (int) (display.getHeight() * ratios);
		}
		window.setAttributes(lp);

		return dialog;
	}
	
	protected void uMengOnEvent(String evenType) {
		fddAnalytics.onEvent(evenType);
	}
}
