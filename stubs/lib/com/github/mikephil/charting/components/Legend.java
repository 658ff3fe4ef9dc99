/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.components.Legend): where and
 * how the chart's legend goes. The stand-in chart draws no legend, so these settings are taken and
 * not used.
 */
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendVerticalAlignment {
		TOP
	}

	public enum LegendHorizontalAlignment {
		RIGHT
	}

	public enum LegendOrientation {
		VERTICAL
	}

	public void setVerticalAlignment(LegendVerticalAlignment alignment) {
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
	}

	public void setOrientation(LegendOrientation orientation) {
	}

	public void setDrawInside(boolean drawInside) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}

	public void setYOffset(float offset) {
	}
}
