/*
 * An EditText whose text is transparent, with a hidden cursor and input capped at six characters.
 * onDraw paints over the normal text: a white rounded frame, five grey dividers making six equal
 * cells, and a black dot centred in each of the first n cells for n characters entered.
 */
package com.gallalin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password box: a frame of six cells with one dot per digit entered. The digits
 * themselves are never drawn; the text stays in the EditText for the keyboard dialog to read.
 */
public class PasswordInputView extends EditText {

	private static final int PASSWORD_LENGTH = 6;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public PasswordInputView(Context context) {
		super(context);
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTextColor(Color.TRANSPARENT);
		setCursorVisible(false);
		// setFilters replaces the whole filter array, so longer input is cut at six characters.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(), height = getHeight();
		// The frame is inset by 1px so the 2px stroke is not clipped at the view's edges.
		rect.set(1, 1, width - 1, height - 1);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, 6, 6, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(rect, 6, 6, paint);
		float cell = width / (float) PASSWORD_LENGTH;
		// Five dividers at i = 1..5. A 300px width gives 50px cells, with lines at 50, 100, 150,
		// 200 and 250.
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(cell * i, 0, cell * i, height, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		int count = Math.min(getText().length(), PASSWORD_LENGTH);
		for (int i = 0; i < count; i++) {
			// The dot radius is an eighth of the smaller of cell width and height. Cells 50 wide
			// and 40 high give radius 5, with centres at x = 25, 75 and so on.
			canvas.drawCircle(cell * i + cell / 2, height / 2f, Math.min(cell, height) / 8, paint);
		}
	}
}
