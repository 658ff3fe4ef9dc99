/*
 * Configures an MPAndroidChart PieChart as a donut with a vertical legend at the top right, then
 * fills it from a list of Model records. The constructor applies all the styling and ends by
 * calling setData. setData builds one slice per record, sized from that record's getBeifeng value
 * relative to the total mCount. When the total is not positive it builds a single full placeholder
 * slice instead, and it redraws the chart at the end.
 */
package com.gallalin.util;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.gallalin.been.Model;

import java.util.ArrayList;
import java.util.List;

public class PieChartUtil {

	private PieChart mChart;

	public PieChartUtil(PieChart chart, List<Model> mCountList, String mCount) {
		this.mChart = chart;
		mChart.setUsePercentValues(true);
		mChart.getDescription().setEnabled(false);
		// mCount must parse as a float. A positive total sets the right extra offset to -10, while
		// a zero or negative total, which only draws the placeholder ring, uses no offsets.
		if (Float.parseFloat(mCount) > 0) {
			mChart.setExtraOffsets(0.f, 0.f, -10.f, 0.f);
		} else {
			mChart.setExtraOffsets(0.f, 0.f, 0.f, 0.f);
		}
		mChart.setDragDecelerationFrictionCoef(0.95f);
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColor(Color.WHITE);
		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);
		mChart.setHoleRadius(45f);
		mChart.setTransparentCircleRadius(45f);
		mChart.setDrawCenterText(true);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(false);
		mChart.setHighlightPerTapEnabled(true);
		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		Legend l = mChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		mChart.setEntryLabelColor(Color.WHITE);
		mChart.setEntryLabelTextSize(12f);
		setData(mCountList, mCount);
	}

	private void setData(List<Model> mCountList, String mCount) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		float count = Float.parseFloat(mCount.trim());
		if (count > 0) {
			// The four colors are used for real data. The data set reuses them in turn when there
			// are more than four slices.
			colors.add(Color.rgb(255, 156, 90));
			colors.add(Color.rgb(223, 101, 101));
			colors.add(Color.rgb(100, 133, 141));
			colors.add(Color.rgb(151, 179, 165));
			for (int i = 0; i < mCountList.size(); i++) {
				// Example: getBeifeng "25" and mCount "200" give 2500 / 200 = 12.5. Because
				// setUsePercentValues is on, the chart shows each slice's share of the sum of all
				// entries, so only the relative sizes matter. The slice label is just the index i.
				float item = Float.parseFloat(mCountList.get(i).getBeifeng()) * 100;
				float pie = item / count;
				entries.add(new PieEntry(pie, i + ""));
			}
		} else {
			// A zero or negative total gives one slice of value 100 in a single color, so the ring
			// still draws whole.
			colors.add(Color.rgb(255, 119, 51));
			entries.add(new PieEntry(100, ""));
		}
		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(5f);
		dataSet.setColors(colors);
		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		mChart.setData(data);
		// Clears any slice highlight left from earlier data before the redraw.
		mChart.highlightValues(null);
		mChart.invalidate();
	}
}
