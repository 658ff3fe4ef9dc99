/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.charts.PieChart): holds the
 * PieData it is given and draws it as plain slices (arcs in the data set's colours, from the rotation
 * angle, each as wide as its share of the total), with the hole and the transparent circle round it.
 * No labels, values, legend, description, animation or touch: those settings are taken and not used.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private PieData data;
	private boolean drawHole = true;
	private int holeColor = Color.WHITE;
	private float holeRadius = 50f; // percent of the pie's radius
	private int transparentCircleColor = Color.WHITE;
	private int transparentCircleAlpha = 100;
	private float transparentCircleRadius = 55f; // percent of the pie's radius
	private float rotationAngle = 270f;
	private final float[] extraOffsets = new float[4]; // dp: left, top, right, bottom

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets[0] = left;
		extraOffsets[1] = top;
		extraOffsets[2] = right;
		extraOffsets[3] = bottom;
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setDrawCenterText(boolean enabled) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
	}

	public void setEntryLabelColor(int color) {
	}

	public void setEntryLabelTextSize(float size) {
	}

	/**
	 * Ignored here: the library draws the given entries highlighted, pushed out by the data set's
	 * selection shift, and takes its own Highlight array rather than plain objects.
	 */
	public void highlightValues(Object[] highlights) {
	}

	/** Drawn at once: the stand-in does not animate. */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no data this stub draws nothing at all, unlike the library's chart, which writes
		// its no-data text in the view.
		if (data == null || data.getDataSet() == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<PieEntry> entries = set.getEntries();
		float total = 0;
		for (PieEntry e : entries) {
			total += e.getValue();
		}
		if (total <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + extraOffsets[0] * density, top = getPaddingTop() + extraOffsets[1] * density;
		float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
		float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		float radius = Math.min(right - left, bottom - top) / 2;
		if (radius <= 0) {
			return;
		}
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.FILL);
		float angle = rotationAngle, space = set.getSliceSpace();
		for (int i = 0; i < entries.size(); i++) {
			float sweep = 360f * entries.get(i).getValue() / total;
			paint.setColor(set.getColor(i));
			// The slice space is taken as degrees of arc, half trimmed from each side of a slice;
			// the library takes it in dp.
			canvas.drawArc(oval, angle + space / 2, Math.max(sweep - space, 0), true, paint);
			angle += sweep;
		}
		if (drawHole) {
			paint.setColor(transparentCircleColor);
			paint.setAlpha(transparentCircleAlpha);
			canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
			paint.setColor(holeColor);
			canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
		}
	}
}
