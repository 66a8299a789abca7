/*
 * Adapts a list of past assessment results to list rows. Each row shows the ten-year probability
 * and the date. Its check button opens HistoryDetailsActivity with that entity. Its download
 * button either starts DownLoadResultService or, when there is no file path, posts a WARNING
 * message to the handler, which shows a single reused toast. setList must supply a list before the
 * list view asks for rows.
 */
package com.evrorex.anzhen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.HistoryDetailsActivity;
import com.evrorex.anzhen.R;
import com.evrorex.anzhen.domain.AssessResultEntity;
import com.evrorex.anzhen.service.DownLoadResultService;
import com.evrorex.anzhen.util.ToolUtils;

import java.util.List;

public class HistoryAssessAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	private List<AssessResultEntity> list;
	private LayoutInflater inflater;
	private Context context;

	public HistoryAssessAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public void setList(List<AssessResultEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Throws until setList has been called, because list starts as null.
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
		// The holder is built only when a row is inflated. Recycled rows get it back from the
		// view's tag, which saves the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_assess_item, null);

			holder = new ViewHolder();
			holder.result = (TextView) convertView
					.findViewById(R.id.tv_assess_item_result);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_assess_item_date);
			holder.check = (Button) convertView
					.findViewById(R.id.btn_assess_item_check);
			holder.download = (Button) convertView
					.findViewById(R.id.btn_assess_item_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AssessResultEntity entity = list.get(position);
		// The probability is concatenated as is. For example, 12.5 gives "10年内发生心脑血管病的概率：12.5 %".
		holder.result.setText("10年内发生心脑血管病的概率：" + entity.probability
				+ " %");
		holder.date.setText("评估时间: "
				+ ToolUtils.formatTime(entity.date, "yyyy-MM-dd"));
		// Listeners are set again on every bind, so a recycled row acts on the entity it now
		// shows, not the one it showed before.
		holder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HistoryDetailsActivity.class);
				intent.putExtra("Entity", entity);
				context.startActivity(intent);
			}
		});

		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty filePath means there is nothing to download. A null filePath passes
				// this test.
				if (!"".equals(entity.filePath)) {
					Intent intent = new Intent(context,
							DownLoadResultService.class);
					intent.putExtra("DownLoadURL", entity.filePath);
					// The saved name is the row position as text. For example, the third row is
					// saved as "2".
					intent.putExtra("fileName", position + "");
					context.startService(intent);
				} else {
					Message msg = mHandler.obtainMessage(WARNING);
					msg.obj = "暂时没有提供下载内容";
					mHandler.sendMessage(msg);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView result;
		TextView date;
		Button check;
		Button download;
	}

	protected static final int WARNING = 200;

	/**
	 * One toast is reused, so quick repeated warnings replace its text instead of queueing new
	 * toasts.
	 */
	private Toast mToast;

	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that creates the
	 * adapter, and handleMessage runs there.
	 */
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
