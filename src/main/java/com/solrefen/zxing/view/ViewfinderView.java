/*
 * A view that darkens everything outside CameraManager's framing rectangle and writes a centered
 * hint below it. In live mode it draws white corner brackets and schedules a redraw of the frame
 * area every 50 ms; once a result bitmap is set, it paints that bitmap over the frame instead.
 * drawResultBitmap switches to the result image, and drawViewfinder recycles it and returns to
 * live mode. Possible result points are collected in a size-bounded list guarded by its own lock.
 */
package com.solrefen.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.solrefen.R;
import com.solrefen.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It darkens the area
 * outside the framing rectangle and draws the frame corners and a hint text.
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * Alpha steps cycled once per live frame, wrapping after eight.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	private static final long ANIMATION_DELAY = 50L;
	/**
	 * Alpha used when painting the result bitmap.
	 */
	private static final int OPAQUE = 0xA0;

	private Rect mRect;
	private GradientDrawable mDrawable;
	boolean isDown;
	private Drawable lineDrawable;

	private final Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;

	private int scannerAlpha;
	private List<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		// The mask color shades the outside in live mode; the result color is used while a bitmap
		// is shown.
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);

		mRect = new Rect();
		int startColor = resources
				.getColor(R.color.viewfinder_lightgreen);
		int centerColor = resources.getColor(R.color.viewfinder_green);
		int endColor = resources
				.getColor(R.color.viewfinder_lightgreen);
		lineDrawable = resources
				.getDrawable(R.drawable.tlb_rm_viewfinderview_line);

		mDrawable = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						startColor, startColor, centerColor, endColor, endColor });

		scannerAlpha = 0;
		possibleResultPoints = new ArrayList<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no framing rectangle nothing is drawn and no redraw is scheduled.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four bands: a full-width band on top, strips left and right of the frame, and a
		// full-width band below.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		
		paint.setColor(getResources().getColor(R.color.white));
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_dimen));
		String text = "对准二维码，即可自动扫描";
		int dv_width = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
		// Centered on the display width, not the view width; for example, a 1080-pixel screen and
		// 400-pixel text give x = 340.
		float x = (dv_width - paint.measureText(text)) / 2;
        int pxDix = getResources().getDimensionPixelOffset(R.dimen.rm_finder_view_magin_top);

		// The baseline sits pxDix below the frame's bottom edge.
		canvas.drawText(text, 0, text.length(), x, frame.bottom + pxDix, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			
			int coreLenth = 55;
			int coreWidth = 10;
			
			// Smaller brackets are used when the top-margin dimension resolves to exactly 30
			// pixels.
			if(pxDix == 30) {
				coreLenth = 20;
				coreWidth = 5;
			}

			// Mask the frame edges between the corners
			paint.setColor(maskColor);
			// Mask-colored strips cover each edge between the corners before the white corners are
			// drawn.
			canvas.drawRect(frame.left + coreLenth, frame.top, frame.right
					- coreLenth, frame.top + coreWidth, paint);
			canvas.drawRect(frame.left, frame.top + coreLenth, frame.left
					+ coreWidth, frame.bottom - coreLenth, paint);
			canvas.drawRect(frame.right - coreWidth, frame.top + coreLenth,
					frame.right, frame.bottom - coreLenth, paint);
			canvas.drawRect(frame.left + coreLenth, frame.bottom - coreWidth,
					frame.right - coreLenth, frame.bottom, paint);

			paint.setColor(getResources().getColor(R.color.white));

			// Each corner is two rectangles: a horizontal coreLenth by coreWidth bar and a
			// vertical coreWidth by coreLenth bar.
			canvas.drawRect(frame.left, frame.top, frame.left + coreLenth, frame.top
					+ coreWidth, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + coreWidth,
					frame.top + coreLenth, paint);
			canvas.drawRect(frame.right - coreLenth, frame.top, frame.right,
					frame.top + coreWidth, paint);
			canvas.drawRect(frame.right - coreWidth, frame.top, frame.right,
					frame.top + coreLenth, paint);
			canvas.drawRect(frame.left, frame.bottom - coreWidth, frame.left
					+ coreLenth, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - coreLenth, frame.left
					+ coreWidth, frame.bottom, paint);
			canvas.drawRect(frame.right - coreLenth, frame.bottom - coreWidth,
					frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - coreWidth, frame.bottom - coreLenth,
					frame.right, frame.bottom, paint);

			// Cycle the scanner alpha and redraw the frame area after a delay
			paint.setColor(getResources().getColor(R.color.viewfinder_green));
			paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
			// The index wraps; for example, 7 becomes 0.
			scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;

			// Only the frame region is invalidated, which keeps the live loop running. In result
			// mode nothing is rescheduled, so the display stays static until the next invalidate.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}

	public void drawViewfinder() {
		// The field is cleared before recycling so onDraw never draws a recycled bitmap.
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}

		invalidate();
	}

	/**
	 * Draw a bitmap instead of the live scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// The caller's bitmap is kept directly and later recycled by drawViewfinder.
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		synchronized (points) {
			points.add(point);
			int size = points.size();
			// Past 20 points, the oldest size minus 10 are removed; for example, at 21 points, 11
			// are removed, leaving the newest 10.
			if (size > MAX_RESULT_POINTS) {
				// trim it
				points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}

	private int i = 0;
	private static final int MAX_RESULT_POINTS = 20;

}
