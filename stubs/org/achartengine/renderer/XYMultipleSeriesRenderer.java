/*
 * Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer of the AChartEngine chart
 * library (not on a registry): the settings of a whole chart (one XYSeriesRenderer a series, axis
 * range, labels, margins, colours) that GraphicalView draws with. Pan, zoom and rounded X labels
 * are only kept: the drawn chart is fixed and its X labels are the points' times.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike AChartEngine, where this class extends DefaultRenderer, this stub has no superclass, and
 * its pan, zoom and rounded-label flags have no getters, so nothing can read them back once set.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private float mLegendTextSize = 12f;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private int mYLabels = 5;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private final TreeMap<Double, String> mYTextLabels = new TreeMap<Double, String>();
	private boolean mXRoundedLabels = true;
	/** 上左下右 */
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private int mMarginsColor = Color.TRANSPARENT;
	private boolean mPanEnabled = true;
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private boolean mShowGridX;
	private int mAxesColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private final Map<Integer, Integer> mYLabelsColor = new HashMap<Integer, Integer>();
	private float mLabelsTextSize = 10f;
	private float mPointSize = 3f;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	/** 没有文字刻度时 Y 轴的刻度个数 */
	public int getYLabels() {
		return mYLabels;
	}

	public void setYLabels(int count) {
		mYLabels = count;
	}

	/** 未设置时为 NaN，由数据决定 */
	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	/** 在 Y 值 value 处显示文字 text，有文字刻度时代替数字刻度 */
	public void addYTextLabel(double value, String text) {
		mYTextLabels.put(value, text);
	}

	public Map<Double, String> getYTextLabels() {
		return mYTextLabels;
	}

	public void setXRoundedLabels(boolean rounded) {
		mXRoundedLabels = rounded;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		mZoomXEnabled = x;
		mZoomYEnabled = y;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	/** 是否在每个 Y 刻度处画一条横向网格线 */
	public boolean isShowGridX() {
		return mShowGridX;
	}

	public void setShowGridX(boolean show) {
		mShowGridX = show;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getYLabelsColor(int scale) {
		Integer color = mYLabelsColor.get(scale);
		return color != null ? color : Color.LTGRAY;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor.put(scale, color);
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	/** 点的半径 */
	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}
}
