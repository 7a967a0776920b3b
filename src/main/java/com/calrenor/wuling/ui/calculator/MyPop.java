/*
 * Provides an image button that opens a bottom dialog listing the entries of a string adapter.
 * setResIdAndView must run before the first click or dismiss, since only it creates the dialog,
 * and the click handler casts the context to FloorCalculatorActivity. A picked item is forwarded
 * to the optional ItemClickAction before the dialog closes. The inner PopupWindow class inflates
 * the layout id passed to setResIdAndView, shows the same adapter in its ListView, and measures
 * the content to size itself.
 */
package com.calrenor.wuling.ui.calculator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calrenor.wuling.R;
import com.calrenor.wuling.fragment.dialog.BottomDialogFragment;

public class MyPop extends ImageButton {

	/**
	 * Called from every constructor; it stores the context and installs the click handler once.
	 */
	private void initPop(final Context context) {
		this.mContext = context;

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Throws if the button is hosted anywhere other than FloorCalculatorActivity or if
				// setResIdAndView has not yet run.
				mBottomDialog.show(((FloorCalculatorActivity) context).getSupportFragmentManager(), "dilog");
			}
		});
	}

	public MyPop(Context context) {
		super(context);
		initPop(context);
	}

	public MyPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPop(context);
	}

	public MyPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPop(context);
	}

	private int mResId;
	private ArrayAdapter<String> adpater;
	private Context mContext;
	private ViewCreatedListener mViewCreatedListener;
	private RelativeLayout parent;
	private ItemClickAction action;
	private BottomDialogFragment mBottomDialog;

	public void dismiss(){
		mBottomDialog.dismiss();
	}

	public ArrayAdapter<String> getAdapter() {
		return adpater;
	}

	public BottomDialogFragment getPopupWindow() {
		return mBottomDialog;
	}

	public int getResId() {
		return mResId;
	}

	ListView lsvGroup;

	/**
	 * Hides the soft keyboard for whichever window holds the given view.
	 */
	public void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void setItemClickAction(ItemClickAction action){
		this.action=action;
	}

	/**
	 * Each call builds a new dialog bound to the given adapter, replacing any earlier one.
	 */
	public void setResIdAndView(RelativeLayout parent,int resId,ArrayAdapter<String> adapter,ViewCreatedListener listener) {
		this.mViewCreatedListener = listener;
		this.mResId = resId;
		this.adpater = adapter;
		this.parent = parent;
		mBottomDialog=new BottomDialogFragment();
		mBottomDialog.setAdapter(getAdapter());
		mBottomDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The action is optional; the dialog closes after any pick.
				// dismissAllowingStateLoss avoids an exception when the activity's state has
				// already been saved.
				if (action != null) {
					action.onItemClickAction(parent,view,position,id);
				}
				mBottomDialog.dismissAllowingStateLoss();
			}
		});
	}


	public void showInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * Receives the inflated popup content view once loadViews finishes.
	 */
	public static interface ViewCreatedListener {

		public void onViewCreated(View view);
	}

	public static interface ItemClickAction{
		public void onItemClickAction(AdapterView<?> parent, View view, int position, long id);
	}



	public class UMSpinnerDropDownItems extends PopupWindow {

		public UMSpinnerDropDownItems(Context context) {
			super(context);
			this.mContext = context;
			loadViews();
		}

		private Context mContext;

		private int mViewHeight;
		private int mViewWidth;

		/**
		 * The popup height is derived from the measured content height h. With 2 items it is 2·h;
		 * otherwise it is h·(count/2) + h/2 + count using integer division, so 5 items with h = 40
		 * give 80 + 20 + 5 = 105.
		 */
		public int getmViewHeight() {

			if (adpater.getCount() == 2) {
				return mViewHeight * adpater.getCount();
			} else {
				return mViewHeight * (adpater.getCount() / 2) + mViewHeight
						/ 2 + adpater.getCount();
			}

		}

		public int getmViewWidth() {
			return mViewWidth;
		}

		private void initGroup() {
		}

		/**
		 * This reads the outer mResId and adapter, so setResIdAndView must come first, and the
		 * layout must contain a ListView with the id spinner_item.
		 */
		private void loadViews() {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(mResId, null);
			lsvGroup = (ListView) v.findViewById(R.id.spinner_item);
			lsvGroup.setAdapter(adpater);

			// Colour 0 is fully transparent.
			setBackgroundDrawable(new ColorDrawable(0));
			onMeasured(v);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(v);
			setFocusable(true);

			if (MyPop.this.mViewCreatedListener != null)

				MyPop.this.mViewCreatedListener.onViewCreated(v);

		}

		/**
		 * Measuring with UNSPECIFIED in both directions records the content's natural size, which
		 * getmViewHeight then scales.
		 */
		private void onMeasured(View contentView) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			contentView.measure(widthSpec, heightSpec);
			mViewWidth = contentView.getMeasuredWidth();
			mViewHeight = contentView.getMeasuredHeight();
		}

		public void setmViewHeight(int mViewHeight) {
			this.mViewHeight = mViewHeight;
		}

		public void setmViewWidth(int mViewWidth) {
			this.mViewWidth = mViewWidth;
		}

	}

}
