// Stand-in for the android-calendar-card view, which no registry serves: the day that a cell shows.
package com.wt.calendarcard;

import java.util.Calendar;

public class CardGridItem {
	private final Calendar date;

	public CardGridItem(Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}
}
