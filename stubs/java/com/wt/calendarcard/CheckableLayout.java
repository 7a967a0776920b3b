// Stand-in for the android-calendar-card view, which no registry serves: a day's cell that a tap checks or unchecks.
package com.wt.calendarcard;

import android.content.Context;
import android.graphics.Color;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableLayout extends FrameLayout implements Checkable {
	private boolean checked;

	public CheckableLayout(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// A light blue cell keeps its dark day number readable.
		setBackgroundColor(checked ? Color.parseColor("#9fd0f5") : Color.TRANSPARENT);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
