/*
 * Popup adapter over three fixed string resources. getView sets each row from the resource id,
 * while getItem resolves the id to text through the stored context, so both give the same label
 * for a position.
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
 * 注册页用户类型弹出框的行，顺序与RegistActivity.TYPES一致：个人用户、家庭用户、专业用户
 */
public class RegistTypeAdapter extends BaseAdapter {

	private static final int[] TYPES = { R.string.personal_user,
			R.string.family_user, R.string.pro_user };
	private LayoutInflater inflater;
	/**
	 * Kept only so getItem can turn a resource id into its string.
	 */
	private Context context;

	public RegistTypeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return context.getString(TYPES[position]);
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
		// TextView.setText(int) looks up the resource itself, so no getString call is needed here.
		name.setText(TYPES[position]);
		return convertView;
	}

}
