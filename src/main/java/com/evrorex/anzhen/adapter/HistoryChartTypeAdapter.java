/*
 * Same popup rows as ChartTypeAdapter, but with three labels instead of four.
 */
package com.evrorex.anzhen.adapter;

import android.content.Context;

/**
 * 历史记录图表的显示方式弹出框，顺序与HistoryAssessActivity.TYPES一致：周、月、年
 */
public class HistoryChartTypeAdapter extends ChartTypeAdapter {

	public HistoryChartTypeAdapter(Context context) {
		super(context, new String[] { "周显示", "月显示", "年显示" });
	}

}
