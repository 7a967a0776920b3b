package com.calrenor.wuling.widget.slidelist;

import android.content.Context;
import android.view.View;

import com.calrenor.wuling.R;

/**
 * Customer row: slides open to the actions v_1 (跟进), v_2 (提醒) and v_3 (无效/有效), each with
 * its img_N and txt_N. view_top and view_bottom are the border lines of the action area, coloured
 * like the content's own borders.
 */
public class CustomerSlideView extends SlideView {
	public View view_top;
	public View view_bottom;

	public CustomerSlideView(Context context) {
		super(context, R.layout.slide_view_customer);
		view_top = findViewById(R.id.slide_line_top);
		view_bottom = findViewById(R.id.slide_line_bottom);
	}
}
