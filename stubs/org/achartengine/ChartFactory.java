/*
 * Stand-in for org.achartengine.ChartFactory of the AChartEngine chart library (not on a
 * registry): builds the view of a time chart, drawn by GraphicalView.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/**
	 * 时间折线图：dataset 中每个序列画成一条带点的折线，X 轴刻度按 format(SimpleDateFormat)显示
	 */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, dataset, renderer, format);
	}
}
