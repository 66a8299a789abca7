/*
 * Stand-in for org.achartengine.GraphicalView of the AChartEngine chart library (not on a
 * registry): a View that draws a time chart from its dataset and renderer each time it is drawn,
 * so points added to the series show after repaint(). Plot area inside the renderer's margins
 * (widened on the left to fit the Y labels), Y range from the renderer (else from the data), X range
 * from the points' times, Y labels (text labels if any, else evenly spaced numbers) with optional
 * grid lines, X labels at the points' times in the given date format, one line with points and
 * optional values per series in its renderer's colour, and a legend of the series' titles.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final String mFormat;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mPlot = new RectF();
	private double mMinX, mMaxX, mMinY, mMaxY;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mFormat = format;
	}

	/** 数据变化后重画 */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		int[] margins = mRenderer.getMargins();
		float labelsSize = mRenderer.getLabelsTextSize();
		float legendSize = mRenderer.getLegendTextSize();

		// Y 轴刻度：文字刻度优先，否则按刻度个数均分
		computeRanges();
		TreeMap<Double, String> yLabels = new TreeMap<Double, String>();
		for (Map.Entry<Double, String> en : mRenderer.getYTextLabels().entrySet()) {
			if (en.getKey() >= mMinY && en.getKey() <= mMaxY) {
				yLabels.put(en.getKey(), en.getValue());
			}
		}
		if (yLabels.isEmpty()) {
			int count = Math.max(mRenderer.getYLabels(), 2);
			for (int i = 0; i < count; i++) {
				// The range is split evenly (0 to 10 with 5 labels gives 0, 2.5, 5, 7.5, 10),
				// whereas the library rounds its numeric labels to tidy steps.
				double value = mMinY + i * (mMaxY - mMinY) / (count - 1);
				yLabels.put(value, formatValue(value));
			}
		}
		mPaint.setTextSize(labelsSize);
		float yLabelsWidth = 0;
		for (String text : yLabels.values()) {
			// Text labels replace the numeric ones here; the library draws its numeric Y labels as
			// well unless the label count is set to 0.
			yLabelsWidth = Math.max(yLabelsWidth, mPaint.measureText(text));
		}

		float legendHeight = mDataset.getSeriesCount() > 0 ? legendSize * 1.6f : 0;
		mPlot.set(Math.max(margins[1], yLabelsWidth + 8), margins[0], width - margins[3],
				height - margins[2] - legendHeight - labelsSize * 1.5f);
		if (mPlot.width() <= 0 || mPlot.height() <= 0) {
			return;
		}

		// 背景与边距
		mPaint.setStyle(Paint.Style.FILL);
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getBackgroundColor());
		}
		if (mRenderer.getMarginsColor() != Color.TRANSPARENT) {
			mPaint.setColor(mRenderer.getMarginsColor());
			canvas.drawRect(0, 0, width, mPlot.top, mPaint);
			canvas.drawRect(0, mPlot.bottom, width, height, mPaint);
			canvas.drawRect(0, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
			canvas.drawRect(mPlot.right, mPlot.top, width, mPlot.bottom, mPaint);
		}

		// Y 轴刻度与网格线
		mPaint.setStrokeWidth(1);
		mPaint.setTextAlign(mRenderer.getYLabelsAlign());
		float labelX = mPlot.left - 4;
		if (mRenderer.getYLabelsAlign() == Paint.Align.LEFT) {
			labelX -= yLabelsWidth;
		} else if (mRenderer.getYLabelsAlign() == Paint.Align.CENTER) {
			labelX -= yLabelsWidth / 2;
		}
		for (Map.Entry<Double, String> en : yLabels.entrySet()) {
			float y = toY(en.getKey());
			if (mRenderer.isShowGridX()) {
				mPaint.setColor(mRenderer.getGridColor());
				canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
			}
			mPaint.setColor(mRenderer.getYLabelsColor(0));
			canvas.drawText(en.getValue(), labelX, y + labelsSize / 3, mPaint);
		}

		// X 轴刻度：每个点的时间，重叠的略去
		TreeSet<Double> times = new TreeSet<Double>();
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			TimeSeries series = mDataset.getSeriesAt(i);
			for (int j = 0; j < series.getItemCount(); j++) {
				times.add(series.getX(j));
			}
		}
		SimpleDateFormat format = new SimpleDateFormat(mFormat);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float lastRight = Float.NEGATIVE_INFINITY;
		for (double time : times) {
			String text = format.format(new Date((long) time));
			float x = toX(time);
			float half = mPaint.measureText(text) / 2;
			mPaint.setColor(mRenderer.getAxesColor());
			canvas.drawLine(x, mPlot.bottom, x, mPlot.bottom + 4, mPaint);
			if (x - half > lastRight + 4) {
				mPaint.setColor(mRenderer.getXLabelsColor());
				canvas.drawText(text, x, mPlot.bottom + labelsSize * 1.2f, mPaint);
				lastRight = x + half;
			}
		}

		// 坐标轴
		mPaint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
		canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);

		// 各序列的折线、点和数值
		float pointSize = mRenderer.getPointSize();
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			TimeSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer r = getSeriesRenderer(i);
			float outset = pointSize + r.getLineWidth();
			canvas.save();
			canvas.clipRect(mPlot.left - outset, mPlot.top - outset, mPlot.right + outset,
					mPlot.bottom + outset);
			mPaint.setColor(r.getColor());
			mPaint.setStrokeWidth(r.getLineWidth());
			mPaint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int j = 0; j < series.getItemCount(); j++) {
				float x = toX(series.getX(j));
				float y = toY(series.getY(j));
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, mPaint);
			for (int j = 0; j < series.getItemCount(); j++) {
				float x = toX(series.getX(j));
				float y = toY(series.getY(j));
				if (r.getPointStyle() == PointStyle.CIRCLE) {
					mPaint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					mPaint.setStrokeWidth(1);
					canvas.drawCircle(x, y, pointSize, mPaint);
				}
				if (r.isDisplayChartValues()) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setTextSize(r.getChartValuesTextSize());
					canvas.drawText(formatValue(series.getY(j)), x,
							y - r.getChartValuesSpacing(), mPaint);
				}
			}
			canvas.restore();
		}

		// 图例：每个序列一段带点的线和标题
		mPaint.setTextSize(legendSize);
		mPaint.setTextAlign(Paint.Align.LEFT);
		float legendX = mPlot.left;
		float legendY = height - margins[2] - legendHeight / 2;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeriesRenderer r = getSeriesRenderer(i);
			mPaint.setColor(r.getColor());
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(r.getLineWidth());
			canvas.drawLine(legendX, legendY, legendX + 20, legendY, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			if (r.getPointStyle() == PointStyle.CIRCLE) {
				canvas.drawCircle(legendX + 10, legendY, pointSize, mPaint);
			}
			String title = mDataset.getSeriesAt(i).getTitle();
			canvas.drawText(title, legendX + 26, legendY + legendSize / 3, mPaint);
			legendX += 26 + mPaint.measureText(title) + 16;
		}
	}

	/** 序列 index 的渲染器，不够时循环使用 */
	private XYSeriesRenderer getSeriesRenderer(int index) {
		int count = mRenderer.getSeriesRendererCount();
		// Renderers are reused in turn (series 2 with two renderers gets renderer 0), and a
		// default renderer stands in when there are none; the library instead reads the renderer
		// at the series' own index.
		return count > 0 ? mRenderer.getSeriesRendererAt(index % count) : new XYSeriesRenderer();
	}

	/** X 取点的时间范围(两边各留 5%)，Y 取渲染器设置的范围，未设置的一端取数据 */
	private void computeRanges() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			TimeSeries series = mDataset.getSeriesAt(i);
			for (int j = 0; j < series.getItemCount(); j++) {
				minX = Math.min(minX, series.getX(j));
				maxX = Math.max(maxX, series.getX(j));
				minY = Math.min(minY, series.getY(j));
				maxY = Math.max(maxY, series.getY(j));
			}
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 1;
			minY = 0;
			maxY = 1;
		}
		if (!Double.isNaN(mRenderer.getYAxisMin())) {
			minY = mRenderer.getYAxisMin();
		}
		if (!Double.isNaN(mRenderer.getYAxisMax())) {
			maxY = mRenderer.getYAxisMax();
		}
		if (minX == maxX) {
			minX -= 1;
			maxX += 1;
		}
		if (minY >= maxY) {
			minY -= 1;
			maxY = minY + 2;
		}
		double pad = (maxX - minX) * 0.05;
		mMinX = minX - pad;
		mMaxX = maxX + pad;
		mMinY = minY;
		mMaxY = maxY;
	}

	private float toX(double x) {
		return (float) (mPlot.left + (x - mMinX) / (mMaxX - mMinX) * mPlot.width());
	}

	private float toY(double y) {
		return (float) (mPlot.bottom - (y - mMinY) / (mMaxY - mMinY) * mPlot.height());
	}

	/** 最多两位小数，整数不带小数点 */
	private static String formatValue(double value) {
		return new DecimalFormat("0.##").format(value);
	}
}
