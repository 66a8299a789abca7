/*
 * Adapter over a fixed array of labels, one popup row each, with the position as the id. The
 * public constructor supplies four labels, and subclasses pass their own array.
 */
package com.evrorex.anzhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.anzhen.R;

/**
 * 指标记录图表的显示方式弹出框，顺序与RecordDetailsActivity.TYPES一致：日、周、月、年
 */
public class ChartTypeAdapter extends BaseAdapter {

	private String[] types;
	private LayoutInflater inflater;

	public ChartTypeAdapter(Context context) {
		this(context, new String[] { "日显示", "周显示", "月显示", "年显示" });
	}

	/**
	 * Protected so a subclass can supply a different array. The array is stored as given, so its
	 * order decides which position maps to which label.
	 */
	protected ChartTypeAdapter(Context context, String[] types) {
		this.types = types;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string itself, the same text the row shows.
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chart_type_pop_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_chart_pop_name);
		name.setText(types[position]);
		return convertView;
	}

}
