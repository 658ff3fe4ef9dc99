/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.data.PieData): the data set a
 * pie chart draws. The stand-in chart writes no values on its slices, so the value text settings are
 * taken and not used.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {

	private final PieDataSet dataSet;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
	}

	public void setValueTextColor(int color) {
	}

	public void setValueTextSize(float size) {
	}
}
