/*
 * Lets the user add one value to a health record, or two values for a record whose ismore is "1"
 * (labelled systolic and diastolic pressure). onCreate reads the RecordEntity passed as the
 * "Entity" extra. For two-value records it splits the comma-separated max and min into per-value
 * bounds before initView builds the form. On commit, doCommit checks connectivity, empty fields,
 * number format, the normal range and the time field, in that order. It stops at the first failure
 * with a toast through mHandler, otherwise it POSTs through AddRecordValueTrans. A reply with code
 * 1 sets result code 201 and closes the screen.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.AddRecordValueTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.wheelview.ShowWheelViewTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordValueActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The only message code mHandler handles; obj is the toast text.
	 */
	protected static final int WARNING = 200;
	private Button mBack;
	private TextView mRecordName;// 记录名
	private TextView mRecordUnit;// 记录单位
	private EditText mRecordValue;// 记录值1
	private Button mCommit;// 提交
	private LinearLayout mValue2Layout;// 记录值和单位
	private TextView mRecordUnit2;// 记录单位
	private EditText mRecordValue2;// 记录值2
	private EditText mAddTime;// 添加时间
	/**
	 * These four bounds are set only for two-value records and stay strings until doCommit parses
	 * them.
	 */
	private String maxHigh;// 上限高压
	private String minHigh;// 下限高压
	private String maxLow;// 上限低压
	private String minLow;// 下限低压
	private String mId;
	private String mName;
	private ProgressDialog progress;
	private RecordEntity mRecordEntity;// 存储记录实体

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WARNING:
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_record_value);
		Intent intent = getIntent();
		if (intent != null) {
			// 获取实体对象
			mRecordEntity = (RecordEntity) intent.getSerializableExtra("Entity");
			// The "Entity" extra is required here; its id and name feed the title label and the
			// request.
			mId = mRecordEntity.id;
			mName = mRecordEntity.name;
			// 为血压设置特殊化界面
			if ("1".equals(mRecordEntity.ismore)) {
				// 正常值范围
				String[] maxs = mRecordEntity.max.split(",");
				String[] mins = mRecordEntity.min.split(",");
				// 收缩压范围
				maxHigh = maxs[0];
				minHigh = mins[0];
				// 舒张压范围
				maxLow = maxs[1];
				minLow = mins[1];
			}
		}
		// Runs after the entity is read, because the labels, units and second-value row depend on
		// it.
		initView();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		// 设置标题
		TextView title = (TextView) findViewById(R.id.tv_title_bar_name);
		title.setText("添加记录");
		// 设置按钮
		Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
		skip.setVisibility(View.GONE);
		progress = new ProgressDialog(this);
		// 设置记录名
		mRecordName = (TextView) findViewById(R.id.tv_add_record_name);
		mRecordName.setText(mName + ":");
		// 记录单位
		mRecordUnit = (TextView) findViewById(R.id.tv_add_record_unit);
		mRecordUnit.setText(mRecordEntity.unit);
		// 记录值
		mRecordValue = (EditText) findViewById(R.id.et_add_record_value);
		// 提交按钮
		mCommit = (Button) findViewById(R.id.btn_add_record_commit);
		// 第二个记录值 布局
		mValue2Layout = (LinearLayout) findViewById(R.id.layout_add_record_value2);
		// 记录单位2
		mRecordUnit2 = (TextView) findViewById(R.id.tv_add_record_unit2);
		// Both values share the entity's single unit.
		mRecordUnit2.setText(mRecordEntity.unit);
		// 记录值
		mRecordValue2 = (EditText) findViewById(R.id.et_add_record_value2);
		// 添加时间
		mAddTime = (EditText) findViewById(R.id.et_add_time);
		// 为血压设置特殊化界面
		if ("1".equals(mRecordEntity.ismore)) {
			mValue2Layout.setVisibility(View.VISIBLE);
			mRecordValue.setHint("收缩压");
			mRecordValue2.setHint("舒张压");
		}
		// 点击事件
		mCommit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAddTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_add_time:// 添加时间
			selectTime();
			break;
		case R.id.btn_add_record_commit:// 提交

			 doCommit();
			
			break;
		case R.id.btn_title_bar_back:// 返回按钮
			finish();
			break;
		}
	}

	private void doCommit() {
		// 获取记录值1
		final String value = mRecordValue.getText().toString().trim();
		// 获取记录值2
		final String value2 = mRecordValue2.getText().toString().trim();

		// One WARNING message serves every failure path in this method and its listener; each path
		// sends it once and then returns or ends.
		final Message msg = mHandler.obtainMessage(WARNING);
		// 检测网络连接
		boolean open = ToolUtils.checkNet(this);
		// Connectivity is checked before any validation, so offline users see the network warning
		// even when fields are empty.
		if (!open) {
			// 提示网络异常
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			// 血压需要两个记录值
			if ("1".equals(mRecordEntity.ismore)) {
				// 判断记录是否为空
				if ("".equals(value) || "".equals(value2)) {
					msg.obj = "记录不能为空";
					mHandler.sendMessage(msg);
					return;
				}
				// 判断记录范围,如果值不在范围内则提示用户
				double record1, record2, max1, min1, max2, min2;
				// flag1 and flag2 mark an out-of-range systolic and diastolic value; the
				// non-short-circuit | gives the same result as ||. With bounds 90–140 and 60–90,
				// inputs 150 and 80 set flag1 true and flag2 false, and the toast lists both
				// ranges.
				boolean flag1;
				boolean flag2;
				// Both inputs and all four bounds are parsed in one try, so a bad number in any of
				// them gives the same format warning.
				try {
					record1 = Double.valueOf(value);
					record2 = Double.valueOf(value2);
					max1 = Double.valueOf(maxHigh);
					min1 = Double.valueOf(minHigh);
					max2 = Double.valueOf(maxLow);
					min2 = Double.valueOf(minLow);
					flag1 = (record1 > max1) | (record1 < min1);
					flag2 = (record2 > max2) | (record2 < min2);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					msg.obj = "添加记录格式不正确";
					mHandler.sendMessage(msg);
					return;
				}
				// 记录不在范围内
				if (flag1 | flag2) {
					// 提示用户输出值不在标准范围内
					msg.obj = "收缩压压的值的范围应为: " + minHigh + "~" + maxHigh
							+ mRecordEntity.unit + "\r\n" + "舒张压的值的范围应为: "
							+ minLow + "~" + maxLow + mRecordEntity.unit;
					mHandler.sendMessage(msg);
					return;
				}
			} else {
				if ("".equals(value)) {
					msg.obj = "记录不能为空";
					mHandler.sendMessage(msg);
					return;
				}
				// 为其它指标作比较
				double record1, max1, min1;
				// Single-value records use max and min as whole numbers. Bounds are inclusive
				// because both comparisons are strict. For example, with min "3.9" and max "6.1",
				// an input of 6.1 passes and 7 gets the range warning.
				try {
					record1 = Double.valueOf(value);
					max1 = Double.valueOf((mRecordEntity.max));
					min1 = Double.valueOf((mRecordEntity.min));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					msg.obj = "添加记录格式不正确";
					mHandler.sendMessage(msg);
					return;
				}
				// 比较录入的值是否在正常范围
				if (record1 > max1 || record1 < min1) {
					// 提示用户输出值不在标准范围内
					msg.obj = mRecordEntity.name + "的值的范围应为: "
							+ mRecordEntity.min + "~" + mRecordEntity.max
							+ mRecordEntity.unit;
					mHandler.sendMessage(msg);
					return;
				}
			}
			// 获取时间
			final String time = mAddTime.getText().toString().trim();
			// Time is checked only after the values pass, so a missing time is reported only for
			// valid values.
			if ("".equals(time)) {
				msg.obj = "请选择时间";
				mHandler.sendMessage(msg);
				return;
			}
			// Sends value2 even for single-value records, along with the entity's unit, its ismore
			// flag and the chosen time.
			final AddRecordValueTrans trans = new AddRecordValueTrans(
					MainApplication.ACCOUNT_ID, mId, value, value2,
					mRecordEntity.unit, mRecordEntity.ismore, time);
			trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					// 取消进度框
					progress.dismiss();
					// 提示网络异常
					msg.obj = "网络或者服务器异常";
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					// 取消进度框
					progress.dismiss();
					String result = baseHttpConnect.getResult();
					Log.e("result      ", result);
					try {
						JSONObject obj = new JSONObject(result);
						int code = obj.getInt("code");
						// Only code 1 counts as success: it toasts, returns result code 201 to the
						// caller and finishes. Any other code, or a reply that fails to parse,
						// toasts a failure and keeps the form open.
						switch (code) {
						case 1:
							msg.obj = "添加成功";
							mHandler.sendMessage(msg);
							// 页面跳转
							Intent intent = new Intent(
									AddRecordValueActivity.this,
									RecordDetailsActivity.class);
							AddRecordValueActivity.this.setResult(201, intent);
							AddRecordValueActivity.this.finish();
							break;
						default:
							msg.obj = "添加失败";
							mHandler.sendMessage(msg);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj = "添加失败";
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
					// 显示进度框
					progress.show();
				}
			});
			trans.doPost();
		}
	}

	/**
	 * Opens the date wheel. When the user confirms, the time field gets the chosen date plus the
	 * current clock time in 24-hour HH:mm, not a chosen time. For example, at 09:30 the field
	 * becomes the picked date followed by " 09:30".
	 */
	private void selectTime() {
		ShowWheelViewTool.showWheelView(this);
		final SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		// 设置确认监听
		ShowWheelViewTool
				.setSureClickListener(new ShowWheelViewTool.OnSureClickListener() {

					@Override
					public void getDate(String date) {
						// 获取到时间并将时间设置显示
						mAddTime.setText(date + " " + df.format(new Date()));
						
						System.out.println("当前系统时间               " + df.format(new Date()));
						System.out.println("选择的时间               " + date + " " + df.format(new Date()));
					}
				});
	}
}
