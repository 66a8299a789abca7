/*
 * Adapts record categories to rows holding a name and a checkbox. The checkbox follows each
 * entity's isSelect, and canSelect decides whether the row is selectable (black text, checkbox
 * shown) or disabled (grey text, checkbox hidden). setList must be called before getCount.
 */
package com.evrorex.anzhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrorex.anzhen.R;
import com.evrorex.anzhen.domain.RecordEntity;

import java.util.List;

public class RecordCategoryAdapter extends BaseAdapter {

	private List<RecordEntity> list;
	private LayoutInflater inflater;
	private Context context;

	public RecordCategoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	/**
	 * Stores the caller's list by reference; callers change entity flags there and then refresh
	 * the list view.
	 */
	public void setList(List<RecordEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.record_category_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_record_cate_item_name);
			holder.isSelect = (CheckBox) convertView
					.findViewById(R.id.cb_record_item_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecordEntity entity = list.get(position);
		holder.name.setText(entity.name);
		// Both states are set explicitly because a recycled checkbox keeps its last state.
		if (entity.isSelect) {
			holder.isSelect.setChecked(true);
		} else {
			holder.isSelect.setChecked(false);
		}

		// Color and visibility are set in both branches, so a recycled row never keeps the other
		// state's look.
		if (entity.canSelect) {
			holder.name.setTextColor(context.getResources().getColor(
					android.R.color.black));
			holder.isSelect.setVisibility(View.VISIBLE);
		} else {
			holder.isSelect.setVisibility(View.GONE);
			holder.name.setTextColor(context.getResources().getColor(
					android.R.color.darker_gray));
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox isSelect;
	}
}
