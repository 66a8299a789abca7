/*
 * List adapter for a popup whose rows each show the single key of a one-entry map. The map values
 * are not read here; getItem only returns the whole map to the caller.
 */
package com.evrorex.anzhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.anzhen.R;

import java.util.List;
import java.util.Map;

/**
 * 注册页链接选择弹出框的行。每个Map只有一项，键是显示的名称，值是链接编号。
 * setList必须在显示前调用。
 */
public class ChangeUrlAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public ChangeUrlAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Dereferences list directly, so any call before setList throws NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.regist_type_pop_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_regist_pop_name);
		// Shows the map's first key. An empty map throws NoSuchElementException, and with several
		// entries the shown key depends on the map's iteration order.
		name.setText(list.get(position).keySet().iterator().next());
		return convertView;
	}

}
