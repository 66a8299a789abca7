/*
 * Stand-in for org.achartengine.renderer.XYSeriesRenderer of the AChartEngine chart library (not
 * on a registry): how one series is drawn (colour, line width, point shape, value labels).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	/**
	 * Starts as null here, so no points are drawn until a style is set; the library's renderer
	 * starts with PointStyle.POINT.
	 */
	private PointStyle mPointStyle;
	private float mLineWidth = 1f;
	private boolean mFillPoints;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10f;
	private float mChartValuesSpacing = 5f;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	/** null 时不画点 */
	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	/** 数值文字与点之间的距离 */
	public float getChartValuesSpacing() {
		return mChartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		mChartValuesSpacing = spacing;
	}
}
