// Stand-in for the android-calendar-card view, which no registry serves: told of a tap on a day's cell.
package com.wt.calendarcard;

import android.view.View;

public interface OnCellItemClick {
	void onCellClick(View v, CardGridItem item);
}
