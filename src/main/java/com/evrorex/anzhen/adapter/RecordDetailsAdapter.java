/*
 * Adapts health-record values to rows, each with a delete button. delete first checks the network,
 * then posts DeleteRecordValueTrans with the account id and the entity id. On code 1 it removes
 * that entity from the list and refreshes the rows. Every outcome is reported as text through a
 * WARNING message, which the handler shows in one reused toast. The progress dialog is shown when
 * the connection begins and dismissed on every completion or error path.
 */
package com.evrorex.anzhen.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.R;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordDetailsEntity;
import com.evrorex.anzhen.http.DeleteRecordValueTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailsAdapter extends BaseAdapter {

	private List<RecordDetailsEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private ProgressDialog progress;

	public RecordDetailsAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		progress = new ProgressDialog(context);
	}

	public void setList(List<RecordDetailsEntity> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.record_details_item, null);

			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout_details_item);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_record_details_item_name);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_record_details_item_value);
			holder.unit = (TextView) convertView
					.findViewById(R.id.tv_record_details_item_unit);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_record_details_item_date);
			holder.delete = (Button) convertView
					.findViewById(R.id.btn_record_item_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecordDetailsEntity entity = list.get(position);
		holder.name.setText(entity.name + ":");
		// An ismore of "0" shows a single value. Any other value, null included, shows a pair:
		// value 120 with value2 80 shows "120/80".
		if ("0".equals(entity.ismore)) {
			holder.value.setText(entity.value);
		} else {
			holder.value.setText(entity.value + "/" + entity.value2);
		}
		holder.unit.setText(entity.unit);
		holder.date.setText(ToolUtils.formatTime(entity.date, "yyyy-MM-dd"));

		// Selection is drawn as a pressed background. It is set on every bind because rows are
		// recycled.
		if (entity.isSelect) {
			holder.layout.setBackgroundResource(R.drawable.user_item_bg_press);
		} else {
			holder.layout.setBackgroundResource(R.drawable.user_item_bg_normal);
		}
		// The position is captured at bind time. delete uses it to pick the entity, and removes
		// that entity, wherever it is in the list by then.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView value;
		TextView unit;
		TextView date;
		Button delete;
		RelativeLayout layout;
	}

	protected void delete(final int position) {
		// One Message is obtained per delete call. The branches are exclusive, so it is sent
		// exactly once.
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(context);
		if (!checkNet) {
			// 没网络连接
			msg.obj = context.getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			// http请求
			final RecordDetailsEntity entity = list.get(position);
			final DeleteRecordValueTrans deleteRecordValueTrans = new DeleteRecordValueTrans(
					MainApplication.ACCOUNT_ID, entity.id);
			deleteRecordValueTrans
					.setOnTransListener(new InternetTrans.OnTransListener<String>() {

						public void onError(
								InternetTrans<String> baseHttpConnect,
								Exception exception) {
							progress.dismiss();
							msg.obj = "删除失败";
							mHandler.sendMessage(msg);
						}

						public void onComplete(
								InternetTrans<String> baseHttpConnect) {
							// A response that is not a success is shown as a failed delete.
							if (baseHttpConnect.isSuccess()) {
								progress.dismiss();
								String result = baseHttpConnect.getResult();
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// Only code 1 counts as deleted. Any other code or a JSON
									// parse error shows "删除失败".
									int code = jsonObject.getInt("code");
									switch (code) {
									case 1:
										msg.obj = "删除成功";
										mHandler.sendMessage(msg);
										// Removes the first element equal to the entity from the
										// list shared with the caller, then redraws the rows.
										list.remove(entity);
										RecordDetailsAdapter.this
												.notifyDataSetChanged();
										break;
									default:
										msg.obj = "删除失败";
										mHandler.sendMessage(msg);
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									msg.obj = "删除失败";
									mHandler.sendMessage(msg);
								}
							} else {
								progress.dismiss();
								msg.obj = "删除失败";
								mHandler.sendMessage(msg);
							}
						}

						public void onBeginConnect(
								InternetTrans<String> baseHttpConnect) {
							progress.show();
						}
					});
			deleteRecordValueTrans.doPost();
		}
	}

	/**
	 * The what code that handleMessage turns into a toast; other codes are ignored.
	 */
	protected static final int WARNING = 100;

	private Toast mToast = null;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARNING:
				String text = (String) msg.obj;
				if (mToast == null) {
					mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(text);
					mToast.setDuration(Toast.LENGTH_SHORT);
				}
				mToast.show();

				break;

			default:
				break;
			}
		}
	};
}
