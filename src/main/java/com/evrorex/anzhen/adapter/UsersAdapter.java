/*
 * Feeds a list view with one row per UserEntity, inflating users_item only for new rows and
 * caching its child views in a ViewHolder stored as the row's tag. The label text depends on the
 * global MainApplication.ACCOUNT_TYPE, while name, sex, birthday and the checkbox come from the
 * entity at that position. setList must be called before the list view asks for getCount, which
 * reads the list directly.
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
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;

import java.util.List;

public class UsersAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list itself, so later changes to it show after the next refresh.
	 */
	private List<UserEntity> list;
	
	public UsersAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<UserEntity> list){
		this.list = list;
	}
	
	public List<UserEntity> getList(){
		return list;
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
		// Row ids are positions, so an id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Recycled rows skip inflation and the findViewById lookups by reusing the holder from the
		// tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.users_item, null);
			
			holder = new ViewHolder();
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_users_item_name1);
			holder.name = (TextView) convertView.findViewById(R.id.tv_users_item_name);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_users_item_sex);
			holder.birthday = (TextView) convertView.findViewById(R.id.tv_users_item_birthday);
			holder.sure = (CheckBox) convertView.findViewById(R.id.cb_users_item_sure);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any other type, such as the empty default, leaves whatever label the layout or a
		// recycled row last set.
		String accountType = MainApplication.ACCOUNT_TYPE;
		if("1".equals(accountType)){
			holder.name1.setText("朋友姓名：");
		}else if("2".equals(accountType)){
			holder.name1.setText("家人姓名：");
		}else if("3".equals(accountType)){
			holder.name1.setText("病人姓名：");
		}
		
		UserEntity info = list.get(position);
		holder.name.setText(info.name);
		// Only "1" shows male; any other value, null included, shows female.
		holder.sex.setText("1".equals(info.sex)?"男":"女");
		holder.birthday.setText(info.birthday);
		
		// Both branches are needed because a recycled checkbox keeps the previous row's state.
		if(info.present){
			holder.sure.setChecked(true);
		}else{
			holder.sure.setChecked(false);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView name1,name,sex,birthday;
		CheckBox sure;
	}

}
