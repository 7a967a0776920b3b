/*
 * Builds a settings row by inflating one layout and setting it up from XML attributes: an icon,
 * title, subtitle, prompt text, an arrow area, an optional toggle and top and bottom dividers.
 * Each constructor leads into init, which looks up every child view first and only then applies
 * the attributes, because the attribute step writes into those looked-up fields. After
 * construction, callers read the toggle state, reach the extra container or replace the prompt
 * text.
 */
package com.calrenor.wuling.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrenor.wuling.R;

@SuppressLint("NewApi")
public class SettingItemView extends LinearLayout {
	/**
	 * All of these are filled by initViews from the inflated layout, and item holds that layout's
	 * root view itself.
	 */
	private View item, itemLay, itemTop, itemBottom;
	private ImageView itemIcon, itemArrow;
	private TextView itemTitle, itemSubTitle, itemPrompt;
	private ToggleButton itemBox;
	private View itemArrowLay;
	private LinearLayout itemMoreLay;

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initAttrs reads attributes without the defStyle argument, so passing -1 here does not
		// change any value read.
		init(context, attrs, -1);
	}

	public SettingItemView(Context context) {
		super(context);
		init(context, null, -1);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		View view = initViews(context);
		// This call must come after initViews, because initAttrs writes into the fields that
		// initViews sets; if the order were swapped, those fields would still be null.
		initAttrs(context, attrs, defStyle);
		addView(view);
	}

	private View initViews(Context context) {
		// The layout is inflated with no parent, so its root's own layout params are not applied,
		// and addView later attaches it with this LinearLayout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.setting_item_view, null);
		item = view;
		itemLay = view.findViewById(R.id.cItemLay);
		itemIcon = (ImageView) view.findViewById(R.id.cItemIcon);
		itemTitle = (TextView) view.findViewById(R.id.cItemTitle);
		itemSubTitle = (TextView) view.findViewById(R.id.cItemSubTitle);
		itemArrowLay = view.findViewById(R.id.cItemArrowLay);
		itemPrompt = (TextView) view.findViewById(R.id.cItemPrompt);
		itemArrow = (ImageView) view.findViewById(R.id.cItemArrow);
		itemBox = (ToggleButton) view.findViewById(R.id.cItemBox);
		itemTop = view.findViewById(R.id.cItemTopDivider);
		itemBottom = view.findViewById(R.id.cItemBottomDivider);
		itemMoreLay = (LinearLayout) view.findViewById(R.id.cItemMoreLay);

		return view;
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		// Attributes are read by raw index, so indexes 0 to 12 must match the declaration order of
		// the SettingItemView styleable, and reordering that declaration shifts every value read
		// below. With null attrs, each lookup falls back to its default.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);

		int itemIconRes = array.getResourceId(1, R.drawable.ic_item_icon);
		boolean isShowIcon = array.getBoolean(2, true);

		String itemTitleText = array.getString(3);
		String itemSubTitleText = array.getString(4);
		String itemPromptText = array.getString(5);

		int itemArrorwRes = array.getResourceId(6, R.drawable.ic_right_arrow);
		boolean isShowArrowLay = array.getBoolean(7, true);
		boolean isShowBox = array.getBoolean(8, false);

		// Index 0 is the row background, and it defaults to white.
		int itemBackground = array.getResourceId(0, android.R.color.white);
		int topLeftPadding = array.getDimensionPixelSize(10, 0);
		int topRightPadding = array.getDimensionPixelSize(9, 0);
		boolean showTop = array.getBoolean(11, true);
		boolean showBottom = array.getBoolean(12, true);
		// recycle must come after the last read, because the TypedArray cannot be used once it is
		// recycled.
		array.recycle();
		
		item.setBackgroundResource(itemBackground);

        itemIcon.setImageResource(itemIconRes);
		itemIcon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);

        // A text attribute that is missing comes back null from getString, and TextView shows null
        // as empty text.
        itemTitle.setText(itemTitleText);
        itemSubTitle.setText(itemSubTitleText);
        itemPrompt.setText(itemPromptText);

        itemArrow.setImageResource(itemArrorwRes);
		itemArrowLay.setVisibility(isShowArrowLay ? View.VISIBLE : View.GONE);
		
		itemBox.setVisibility(isShowBox ? View.VISIBLE : View.GONE);
		
		itemTop.setVisibility(showTop?View.VISIBLE:View.GONE);
		itemBottom.setVisibility(showBottom?View.VISIBLE:View.GONE);

		// Each divider gets a new full-width params object that is 1 pixel high, replacing the
		// height from the layout. The value at index 9 becomes the top divider's top margin, and
		// the value at index 10 becomes the bottom divider's left margin.
		LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		top.topMargin = topRightPadding;
		itemTop.setLayoutParams(top);

		LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		bottom.leftMargin = topLeftPadding;
		itemBottom.setLayoutParams(bottom);
	}

	public ToggleButton getItemBox() {
		return itemBox;
	}

	/**
	 * This reports the checked state only while the toggle is visible; a hidden toggle reads false
	 * even if it is checked.
	 */
	public boolean isSwitchButtonOpened() {
		if (itemBox.getVisibility() == View.VISIBLE) {
			return itemBox.isChecked();
		}

		return false;
	}

	public LinearLayout getItemMoreLay() {
		return itemMoreLay;
	}

	public void setItemPrompt(String itemPromptText) {
		itemPrompt.setText(itemPromptText);
	}
}
