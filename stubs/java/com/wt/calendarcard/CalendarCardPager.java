// Stand-in for the android-calendar-card view, which no registry serves: a pager of month grids whose day cells a tap checks.
package com.wt.calendarcard;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Page i shows the month (i - 2) months from the current one, so the last page, 2, is this month.
 * Checked and marked days are kept here, so a page made again shows them.
 */
public class CalendarCardPager extends ViewPager {
	private static final int PAGES = 3;
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private final Set<Integer> checkedDays = new HashSet<Integer>();
	private final Set<String> markedDates = new HashSet<String>();
	private final Map<String, TextView> dayTexts = new HashMap<String, TextView>();
	private OnCellItemClick onCellItemClick;

	public CalendarCardPager(Context context) {
		super(context);
		setAdapter(new MonthAdapter());
	}

	public CalendarCardPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new MonthAdapter());
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		this.onCellItemClick = onCellItemClick;
	}

	/** Marks the days given as "yyyy-MM-dd" with a green number. */
	public void setMarkedDates(Collection<String> dates) {
		markedDates.addAll(dates);
		for (String date : dates) {
			if (dayTexts.containsKey(date)) {
				mark(dayTexts.get(date));
			}
		}
	}

	private static void mark(TextView day) {
		day.setTextColor(Color.parseColor("#2f9e44"));
	}

	/** A pager fills its parent; this one takes the height of its tallest page. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	private static int dayKey(Calendar day) {
		return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH);
	}

	private View monthView(int page) {
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, page - (PAGES - 1));

		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.DKGRAY);
		title.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		grid.addView(title);

		LinearLayout row = newRow(context);
		for (String weekDay : WEEK_DAYS) {
			row.addView(dayText(context, weekDay), cellParams(density));
		}
		grid.addView(row);

		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		row = newRow(context);
		for (int cell = 0; cell < blanks + days; cell++) {
			if (cell > 0 && cell % 7 == 0) {
				grid.addView(row);
				row = newRow(context);
			}
			if (cell < blanks) {
				row.addView(new View(context), cellParams(density));
			} else {
				Calendar day = (Calendar) month.clone();
				day.set(Calendar.DAY_OF_MONTH, cell - blanks + 1);
				row.addView(dayCell(context, day), cellParams(density));
			}
		}
		for (int cell = (blanks + days) % 7; cell > 0 && cell < 7; cell++) {
			row.addView(new View(context), cellParams(density));
		}
		grid.addView(row);
		return grid;
	}

	private View dayCell(Context context, Calendar day) {
		final CheckableLayout cell = new CheckableLayout(context);
		final CardGridItem item = new CardGridItem(day);
		final int key = dayKey(day);
		TextView text = dayText(context, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		dayTexts.put(date, text);
		if (markedDates.contains(date)) {
			mark(text);
		}
		cell.addView(text);
		cell.setChecked(checkedDays.contains(key));
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cell.toggle();
				if (cell.isChecked()) {
					checkedDays.add(key);
				} else {
					checkedDays.remove(key);
				}
				if (onCellItemClick != null) {
					onCellItemClick.onCellClick(cell, item);
				}
			}
		});
		return cell;
	}

	private static LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private static TextView dayText(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		view.setText(text);
		return view;
	}

	private static LinearLayout.LayoutParams cellParams(float density) {
		return new LinearLayout.LayoutParams(0, (int) (40 * density), 1);
	}

	private class MonthAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = monthView(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
