/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.data.PieDataSet): the slices,
 * their colours (used in turn) and the gap between slices in degrees. The stand-in chart does not
 * highlight slices, so the selection shift is taken and not used.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<PieEntry> entries;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<PieEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public int getColor(int index) {
		return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
	}

	public void setSliceSpace(float degrees) {
		this.sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSelectionShift(float shift) {
	}
}
