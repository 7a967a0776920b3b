/*
 * Base for dialogs hosted in a fragment. onCreate applies a no-title style with the subclass
 * theme. onCreateView inflates the subclass layout and calls setupView. onActivityCreated then
 * calls setupData and positions the window. Subclasses supply the layout and gravity, and may
 * supply a width and a theme. The keys TITLE, MESSAGE, OK and CANCEL name the argument strings
 * that subclasses read. The click listener and the touch-outside flag are plain fields, so they
 * must be set before the dialog view and data are set up.
 */
package com.calrenor.wuling.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.MyDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrenor.wuling.ui.base.BaseActivity;

public abstract class BaseDialogFragment extends MyDialogFragment implements IDialogFragment {
	/**
	 * Zero means no width override, because setDialogLocation only writes widths above zero.
	 */
	private int dialogWidth = 0;
	/**
	 * Passing zero to setStyle lets the no-title style choose its own default theme.
	 */
	private int dialogTheme = 0;
	public static final String TITLE = "titleTag";
	public static final String MESSAGE = "messageTag";
	public static final String OK = "okTag";
	public static final String CANCEL = "cancelTag";
	protected View.OnClickListener onClickListener;
	protected BaseActivity mActivity;
	private boolean isOutDismiss = false;
	/**
	 * Records whether setCanceledOnTouchOutside was called, so a false isOutDismiss can be told
	 * apart from one that was never set.
	 */
	private boolean isOutDismissSet = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity or this cast throws; onDetach sets mActivity back to
		// null.
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, getDialogTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View fragmentView;
		int layoutResID = getLayoutId();
		// With no layout, an empty TextView is returned and setupView is skipped, but setupData
		// still runs later from onActivityCreated.
		if (layoutResID > 0) {
			fragmentView = inflater.inflate(layoutResID, container, false);
			initView(fragmentView, bundle);
		} else {
			fragmentView = new TextView(getActivity());
		}
        
        return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		initData(bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void initView(View rootView, Bundle savedInstanceState) {
		setupView(rootView, savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setupData(savedInstanceState);
		setDialogLocation();
	}

	public abstract void setupView(View rootView, Bundle savedInstanceState);

	public abstract void setupData(Bundle savedInstanceState);

	public abstract int getDialogId();

	public abstract int displayWindowLocation();

	@Override
	public int getLayoutId() {
		return getDialogId();
	}

	/**
	 * 设置Dialog位置
	 */
	public void setDialogLocation() {
		getDialog().setCancelable(isCancelable());
		getDialog().setCanceledOnTouchOutside(isOutDismiss);
		// Touching outside follows isCancelable() unless setCanceledOnTouchOutside was called on
		// this fragment, in which case the isOutDismiss flag also applies.
		getDialog().setCanceledOnTouchOutside(isOutDismissSet ? isCancelable() && isOutDismiss : isCancelable());
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = displayWindowLocation();

		// Subclass overrides of getDialogWidth, such as a full screen width, are read here; zero
		// leaves lp.width as the window already had it.
		if (getDialogWidth() > 0)
			lp.width = getDialogWidth();

		window.setAttributes(lp);
	}

	/**
	 * 设置点击事件,dialog里面的控件点击事件
	 * 
	 * @param onClickListener
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public int getDialogWidth() {
		return dialogWidth;
	}

	public int getDialogTheme() {
		return dialogTheme;
	}

	public void setCanceledOnTouchOutside(boolean isDismiss) {
		this.isOutDismiss = isDismiss;
		this.isOutDismissSet = true;
	}
}
