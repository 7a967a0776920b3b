package com.calrenor.wuling.ui.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by sliding a finger from dot to dot. Each dot is
 * taken once; passing straight over a dot between two taken ones takes it too. On release the
 * listener gets the pattern; a wrong one can be shown in red until the next touch.
 */
public class LockPatternView extends View {

	/** A dot of the grid; dots with the same row and column are equal. */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	/** How the drawn pattern is shown: Correct while drawing, Wrong after a failed check. */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * The pattern as the digits 1 to 9 of its dots in drawing order, row by row from the top left.
	 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (Cell cell : pattern) {
				sb.append(cell.row * 3 + cell.column + 1);
			}
		}
		return sb.toString();
	}

	/** The pattern that patternToString gave; no saved pattern (null or "") gives an empty one. */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			int digit = string.charAt(i) - '1';
			if (digit >= 0 && digit < 9) {
				result.add(Cell.of(digit / 3, digit % 3));
			}
		}
		return result;
	}

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] patternDrawLookup = new boolean[3][3];
	private OnPatternListener onPatternListener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean patternInProgress = false;
	private float inProgressX = -1;
	private float inProgressY = -1;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int colorNormal = Color.parseColor("#c8c8c8");
	private final int colorCorrect = Color.parseColor("#3f8ce8");
	private final int colorWrong = Color.parseColor("#e04b4b");

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		dotPaint.setStrokeWidth(2 * dp);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(4 * dp);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	private void resetPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				patternDrawLookup[i][j] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerXForColumn(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerYForRow(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	private float dotRadius() {
		return Math.min(cellWidth(), cellHeight()) * 0.12f;
	}

	/** The dot whose touch area holds (x, y), or null. */
	private Cell checkForCell(float x, float y) {
		float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerXForColumn(column);
				float dy = y - centerYForRow(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/** Adds the dot at (x, y) if it is new, after the untaken dot straight between it and the last one. */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForCell(x, y);
		if (cell == null || patternDrawLookup[cell.row][cell.column]) {
			return null;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell between = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!patternDrawLookup[between.row][between.column]) {
					addCell(between);
				}
			}
		}
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		patternDrawLookup[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			onPatternListener.onPatternCellAdded(Collections.unmodifiableList(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch clears the last pattern, a wrong one too.
			patternInProgress = false;
			resetPattern();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			startIfHit(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			moveTo(x, y);
			return true;
		case MotionEvent.ACTION_UP:
			moveTo(x, y);
			if (!pattern.isEmpty()) {
				patternInProgress = false;
				invalidate();
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (patternInProgress) {
				patternInProgress = false;
				resetPattern();
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void startIfHit(float x, float y) {
		if (patternInProgress) {
			detectAndAddHit(x, y);
			return;
		}
		// The pattern starts at the first dot that the finger reaches.
		Cell cell = checkForCell(x, y);
		if (cell != null) {
			patternInProgress = true;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
			detectAndAddHit(x, y);
		}
	}

	private void moveTo(float x, float y) {
		startIfHit(x, y);
		inProgressX = x;
		inProgressY = y;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A square as large as the room allows.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int activeColor = displayMode == DisplayMode.Wrong ? colorWrong : colorCorrect;
		if (!pattern.isEmpty()) {
			pathPaint.setColor(activeColor);
			Cell first = pattern.get(0);
			float lastX = centerXForColumn(first.column);
			float lastY = centerYForRow(first.row);
			for (int i = 1; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				float cx = centerXForColumn(cell.column);
				float cy = centerYForRow(cell.row);
				canvas.drawLine(lastX, lastY, cx, cy, pathPaint);
				lastX = cx;
				lastY = cy;
			}
			if (patternInProgress) {
				canvas.drawLine(lastX, lastY, inProgressX, inProgressY, pathPaint);
			}
		}
		float radius = dotRadius();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean taken = patternDrawLookup[row][column];
				float cx = centerXForColumn(column);
				float cy = centerYForRow(row);
				dotPaint.setStyle(Paint.Style.FILL);
				dotPaint.setColor(taken ? activeColor : colorNormal);
				canvas.drawCircle(cx, cy, radius, dotPaint);
				if (taken) {
					dotPaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(cx, cy, radius * 2.5f, dotPaint);
				}
			}
		}
	}
}
