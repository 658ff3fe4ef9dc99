/*
 * Holds the plain settings that GraphView reads: label counts, text size, point radius, colours,
 * marker sizes and the background, point and animation switches. setDefaults sets only some
 * fields, so every other field keeps Java's zero or false until a setter changes it.
 */
package com.gallalin.view;

import android.graphics.Color;

public class GraphViewStyle {
	/**
	 * Both are 0 unless set. GraphView divides by count minus one and indexes CommonInfo labels by
	 * them, so both must be set before the first draw.
	 */
	private int numHorizontalLabels, numVerticalLabels;
	/**
	 * textSize is used as a pixel size. dataPointsRadius is both the dot radius and the line's
	 * stroke width.
	 */
	private float textSize, dataPointsRadius;
	private int gridColor, horizontalLabelsColor, verticalLabelsColor,
			lineGraphViewColor, backgroundColor;
	private boolean drawBackground,drawDataPoints;
	/**
	 * GraphView converts these from dp to pixels when it draws the marker.
	 */
	private int MARKER_HEIGHT_OFFSET,MARKER_MARGIN,RECT_RADIUS;
	/**
	 * When true, GraphView grows the line step by step; when false, it draws the whole line at
	 * once.
	 */
	private boolean animationModel;

	public GraphViewStyle() {
		setDefaults();
	}

	public GraphViewStyle(int verticalLabelsColor,int horizontalLabelsColor, int gridColor) {
		// Defaults must come first, since the colours given here overwrite them.
		setDefaults();
		this.verticalLabelsColor = verticalLabelsColor;
		this.horizontalLabelsColor = horizontalLabelsColor;
		this.gridColor = gridColor;
	}

	private void setDefaults() {
		verticalLabelsColor = Color.WHITE;
		horizontalLabelsColor = Color.WHITE;
		this.gridColor = Color.DKGRAY;
		this.textSize = 8f;
		this.dataPointsRadius=10f;
		this.MARKER_HEIGHT_OFFSET =17;
		this.MARKER_MARGIN = 3;
		this.RECT_RADIUS = 3;
		this.animationModel = true;
	}

	public int getGridColor() {
		return gridColor;
	}

	public int getHorizontalLabelsColor() {
		return horizontalLabelsColor;
	}

	public int getNumHorizontalLabels() {
		return numHorizontalLabels;
	}

	public int getNumVerticalLabels() {
		return numVerticalLabels;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getVerticalLabelsColor() {
		return verticalLabelsColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setHorizontalLabelsColor(int horizontalLabelsColor) {
		this.horizontalLabelsColor = horizontalLabelsColor;
	}

	public void setNumHorizontalLabels(int numHorizontalLabels) {
		this.numHorizontalLabels = numHorizontalLabels;
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setVerticalLabelsColor(int verticalLabelsColor) {
		this.verticalLabelsColor = verticalLabelsColor;
	}

	public int getLineGraphViewColor() {
		return lineGraphViewColor;
	}

	public void setLineGraphViewColor(int lineGraphViewColor) {
		this.lineGraphViewColor = lineGraphViewColor;
	}

	public boolean isDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	public boolean isDrawDataPoints() {
		return drawDataPoints;
	}

	public void setDrawDataPoints(boolean drawDataPoints) {
		this.drawDataPoints = drawDataPoints;
	}

	public float getDataPointsRadius() {
		return dataPointsRadius;
	}

	public void setDataPointsRadius(float dataPointsRadius) {
		this.dataPointsRadius = dataPointsRadius;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getMARKER_HEIGHT_OFFSET() {
		return MARKER_HEIGHT_OFFSET;
	}

	public void setMARKER_HEIGHT_OFFSET(int mARKER_HEIGHT_OFFSET) {
		MARKER_HEIGHT_OFFSET = mARKER_HEIGHT_OFFSET;
	}

	public int getMARKER_MARGIN() {
		return MARKER_MARGIN;
	}

	public void setMARKER_MARGIN(int mARKER_MARGIN) {
		MARKER_MARGIN = mARKER_MARGIN;
	}

	public int getRECT_RADIUS() {
		return RECT_RADIUS;
	}

	public void setRECT_RADIUS(int rECT_RADIUS) {
		RECT_RADIUS = rECT_RADIUS;
	}

	public boolean isAnimationModel() {
		return animationModel;
	}

	public void setAnimationModel(boolean animationModel) {
		this.animationModel = animationModel;
	}

}
