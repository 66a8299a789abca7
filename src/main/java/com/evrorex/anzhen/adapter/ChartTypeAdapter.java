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

	private static final String[] TYPES = { "日显示", "周显示", "月显示", "年显示" };
	private LayoutInflater inflater;

	public ChartTypeAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return TYPES[position];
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
		name.setText(TYPES[position]);
		return convertView;
	}

}
