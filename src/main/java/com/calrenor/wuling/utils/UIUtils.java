/*
 * Static view helpers: a typed findViewById for a view or an activity, the trimmed text of a
 * TextView and an emptiness test on it, a short toast, and two dp-to-pixel conversions.
 */
package com.calrenor.wuling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * View helpers: typed lookups, input text, toasts and dp sizes.
 */
public class UIUtils {

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
	 * the caller's assignment, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	/**
	 * The view's text without leading and trailing blanks.
	 */
	public static String getViewText(TextView view) {
		return view.getText().toString().trim();
	}

	public static boolean isViewTextEmpty(TextView view) {
		return TextUtils.isEmpty(getViewText(view));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dipToPx(Context context, int dp) {
		return AndroidUtils.dip2px(context, dp);
	}

	/**
	 * The float from applyDimension is truncated, so 1 dp at density 1.5 gives 1 px.
	 */
	public static int dpToPx(int dp, Resources resources) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
}
