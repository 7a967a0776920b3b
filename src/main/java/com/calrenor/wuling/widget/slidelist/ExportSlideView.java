package com.calrenor.wuling.widget.slidelist;

import android.content.Context;

import com.calrenor.wuling.R;

/**
 * Exported file row: slides open to the delete action v_1.
 */
public class ExportSlideView extends SlideView {

	public ExportSlideView(Context context) {
		super(context, R.layout.slide_view_export);
	}

	/**
	 * false closes the row and keeps it closed (the list's edit mode); true lets it slide again.
	 */
	public void setCanShrink(boolean canShrink) {
		mSlideEnabled = canShrink;
		if (!canShrink) {
			shrink();
		}
	}
}
