/*
 * Shows each RecordEntity's name in a row, reusing inflated rows through a ViewHolder stored as
 * the view tag. getItem returns the entity, so a click handler can read the whole record.
 */
package com.evrorex.anzhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.anzhen.R;
import com.evrorex.anzhen.domain.RecordEntity;

import java.util.List;

/**
 * 健康档案中已有的指标分类。setList必须在显示前调用。
 */
public class HealthRecordAdapter extends BaseAdapter {

	private List<RecordEntity> list;
	private LayoutInflater inflater;

	public HealthRecordAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<RecordEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if called before setList, since list starts out null.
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
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.health_record_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_health_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, recycled or not, so a reused row never keeps an old name.
		holder.name.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
