package com.gallalin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallalin.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad. A stroke selects cells in order; each cell is used once, and a cell jumped over
 * on a straight line is taken in between. The listener hears the start, each added cell and, when
 * the finger lifts, the whole pattern. The drawn track is hidden while UserInfo.showLockPattern is
 * off, except in the Wrong mode.
 */
public class LockPatternView extends View {

	/** 显示模式 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/** One of the nine cells; the same instance stands for a cell everywhere, so lists compare. */
	public static class Cell {
		public final int row;
		public final int column;
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener listener;
	private ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private boolean[][] selected = new boolean[3][3];
	private DisplayMode mode = DisplayMode.Correct;
	private boolean inProgress = false;
	private float touchX, touchY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		selected = new boolean[3][3];
		mode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * The pattern as digits, a cell being row*3+column+1: the top row is 1 2 3, the bottom row
	 * 7 8 9. For example an L down the left side and along the bottom gives "14789".
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			sb.append(cell.row * 3 + cell.column + 1);
		}
		return sb.toString();
	}

	private float cellSize() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		float size = cellSize();
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2;
		return left + size * column + size / 2;
	}

	private float centerY(int row) {
		float size = cellSize();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2;
		return top + size * row + size / 2;
	}

	/** The cell whose circle holds the point, or null. */
	private Cell hit(float x, float y) {
		float radius = cellSize() / 3;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j), dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row, dColumn = cell.column - last.column;
			// A straight jump over the middle cell takes that cell too.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!selected[middle.row][middle.column]) {
					selected[middle.row][middle.column] = true;
					pattern.add(middle);
				}
			}
		}
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(pattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = hit(touchX, touchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			if (cell != null) {
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (cell != null && !selected[cell.row][cell.column]) {
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			if (listener != null) {
				if (pattern.isEmpty()) {
					listener.onPatternCleared();
				} else {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean showTrack = UserInfo.showLockPattern || mode == DisplayMode.Wrong;
		int color = mode == DisplayMode.Wrong ? Color.rgb(223, 101, 101) : Color.rgb(255, 119, 51);
		float radius = cellSize() / 3;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean on = showTrack && selected[i][j];
				paint.setColor(on ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(j), centerY(i), radius, paint);
				if (on) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(j), centerY(i), radius / 3, paint);
					paint.setStyle(Paint.Style.STROKE);
				}
			}
		}
		if (showTrack && !pattern.isEmpty()) {
			Path path = new Path();
			path.moveTo(centerX(pattern.get(0).column), centerY(pattern.get(0).row));
			for (int k = 1; k < pattern.size(); k++) {
				path.lineTo(centerX(pattern.get(k).column), centerY(pattern.get(k).row));
			}
			if (inProgress) {
				path.lineTo(touchX, touchY);
			}
			paint.setColor(color);
			paint.setStrokeWidth(radius / 4);
			canvas.drawPath(path, paint);
		}
	}
}
