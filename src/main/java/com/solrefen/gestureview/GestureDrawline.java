/*
 * Draws a 3 x 3 point pad and records which points a finger passes over. Moves append each newly
 * hit point's digit to code; on lift the code goes to the callback or is compared with the
 * password, and drawing stops until clearDrawlineState resets code, error and drawEnable. onDraw
 * fills chosen points, joins them in order, and trails a line to the finger while drawing is
 * enabled.
 */
package com.solrefen.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势密码绘制: nine points in a 3 x 3 grid; a stroke through them gives the code, the points'
 * numbers 1-9 in the order met (e.g. "1235789" for a Z).
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/** a code was drawn (set mode) */
		void onGestureCodeInput(String inputCode);

		/** the code equals the password (verify mode) */
		void checkedSuccess();

		/** the code differs from the password (verify mode) */
		void checkedFail();
	}

	private boolean isVerify;
	private String passWord;
	private GestureCallBack callBack;
	private StringBuilder code = new StringBuilder();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX, touchY;
	private boolean drawEnable = true;
	private boolean error;

	public GestureDrawline(Context context, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStrokeWidth(8);
	}

	/**
	 * A third of the shorter side, so the grid stays square, e.g. 900x1200 gives 300.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int i) {
		// Index i has column i % 3 and row i / 3, offset to center the grid; e.g. index 5 in a
		// 900x1200 view sits at x 0+2.5*300 = 750, y 150+1.5*300 = 600.
		return (getWidth() - 3 * cell()) / 2 + (i % 3 + 0.5f) * cell();
	}

	private float centerY(int i) {
		return (getHeight() - 3 * cell()) / 2 + (i / 3 + 0.5f) * cell();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cell() / 5;
		int color = error ? Color.RED : Color.rgb(0x30, 0x90, 0xe0);
		for (int i = 0; i < 9; i++) {
			boolean selected = code.indexOf(String.valueOf(i + 1)) >= 0;
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(selected ? color : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
		}
		paint.setColor(color);
		for (int k = 1; k < code.length(); k++) {
			// Digits '1'..'9' map back to indices 0..8.
			int a = code.charAt(k - 1) - '1', b = code.charAt(k) - '1';
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		// Only while drawing; after lift drawEnable is false and the trailing line vanishes.
		if (drawEnable && code.length() > 0) {
			int last = code.charAt(code.length() - 1) - '1';
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After a finished stroke touches are swallowed until clearDrawlineState re-enables
		// drawing.
		if (!drawEnable) {
			return true;
		}
		touchX = event.getX();
		touchY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A lift with no point hit sends nothing and leaves the pad open.
			if (code.length() > 0) {
				drawEnable = false;
				if (!isVerify) {
					callBack.onGestureCodeInput(code.toString());
				} else if (code.toString().equals(passWord)) {
					callBack.checkedSuccess();
				} else {
					error = true;
					callBack.checkedFail();
				}
			}
		} else {
			for (int i = 0; i < 9; i++) {
				String n = String.valueOf(i + 1);
				// A hit is closer than a third of a cell to a center and not yet used, so each
				// point enters once; with a 300 px cell the radius is 100 px.
				if (code.indexOf(n) < 0 && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < cell() / 3) {
					code.append(n);
				}
			}
		}
		invalidate();
		return true;
	}

	/** 清除绘制 after delayTime ms; drawing is possible again then */
	public void clearDrawlineState(long delayTime) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread after the delay; 0 clears on the next message-loop pass.
				code.setLength(0);
				error = false;
				drawEnable = true;
				invalidate();
			}
		}, delayTime);
	}
}
