/*
 * Shows the current user's health record categories, fetched by GetTotalRecordTrans and parsed
 * into RecordEntity objects. initData binds the adapter to mRecordList, and getRecordList clears
 * and refills that same list object, so the GET_SUCCESS handler only needs notifyDataSetChanged.
 * onResume refreshes the login label and button on every return to the screen. The title bar's
 * skip button becomes an add button that opens the category chooser. The list is fetched again
 * when the chooser finishes with result code 204.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.adapter.HealthRecordAdapter;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.GetTotalRecordTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordActivity extends BaseActivity implements
		OnClickListener {
	private Button mBack;
	private Button mAddRecord;
	private Button mSkip;
	private Button mChangeUser;
	private TextView mName;
	private HealthRecordAdapter mAdapter;
	private ScrollListView mHealthListView;
	private ProgressDialog progress;
	private ScrollView mContent;
	private boolean isLogin;

	/**
	 * GET_FAIL is declared and handled, but its handler branch does nothing.
	 */
	protected static final int GET_SUCCESS = 201;
	protected static final int GET_FAIL = 202;
	protected static final int WARNING = 203;
	/**
	 * The adapter holds this exact list, so it must be changed in place (clear and add) and not
	 * replaced, or the adapter would keep showing the old list.
	 */
	public List<RecordEntity> mRecordList = new ArrayList<RecordEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_record);
		MainApplication.HISTORY_ACTIVITY.add(this);
		initView();
		initData();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		TextView mTitle = (TextView) findViewById(R.id.tv_title_bar_name);
		mTitle.setText(R.string.health_record);
		mSkip = (Button) findViewById(R.id.btn_title_bar_skip);
		mSkip.setText(R.string.add);
		mContent = (ScrollView) findViewById(R.id.sv_health_record);
		mName = (TextView) findViewById(R.id.tv_health_user_name);
		mChangeUser = (Button) findViewById(R.id.btn_health_change);
		progress = new ProgressDialog(this);
		mHealthListView = (ScrollListView) findViewById(R.id.lv_health_record);
		mAddRecord = (Button) findViewById(R.id.btn_health_add);
		mBack.setOnClickListener(this);
		mAddRecord.setOnClickListener(this);
		mChangeUser.setOnClickListener(this);
		mSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			this.finish();
			break;
		case R.id.btn_title_bar_skip:
			Intent addCateIntent = new Intent(this,
					RecordCategoryListActivity.class);
			// Builds a comma-terminated list of the category ids already shown. For example, eIds
			// "3" and "7" give "3,7,", and an empty list gives "".
			String ids = "";
			for(RecordEntity entity:mRecordList){
				ids += entity.eId+",";
			}
			addCateIntent.putExtra("ids", ids);
			// Request code 100 is never checked on return. onActivityResult tests only the result
			// code.
			startActivityForResult(addCateIntent, 100);
			break;
		case R.id.btn_health_change:
			Intent intent = new Intent(this, ChangeUserActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLogin();
	}

	/**
	 * Reads the static login state each time, so a change made in ChangeUserActivity shows up when
	 * this screen resumes. When logged in, the second setText replaces the resource text with
	 * CURRENT_USER.name.
	 */
	private void checkLogin() {
		isLogin = MainApplication.ISLOGIN;
		if (isLogin) {
			mName.setText(R.string.user_name);
			mName.setText(MainApplication.CURRENT_USER.name);
			mChangeUser.setText("切换用户");
		} else {
			mName.setText("用户未登录");
			mChangeUser.setText("登录");
		}
	}

	private void initData() {
		mAdapter = new HealthRecordAdapter(this);
		// The list is always empty on creation, so the fetch starts here. setList then gives the
		// adapter the same list that the fetch fills.
		if (mRecordList.size() == 0) {
			getRecordList();
		}
		mAdapter.setList(mRecordList);
		mHealthListView.setAdapter(mAdapter);
		mHealthListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter. putExtra accepts it only because RecordEntity
				// is Serializable or Parcelable.
				RecordEntity entity = (RecordEntity) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(HealthRecordActivity.this,
						RecordDetailsActivity.class);
				intent.putExtra("Entity", entity);
				startActivity(intent);
			}
		});

	}
	private void getRecordList(){
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if(!checkNet){
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		}else{
			GetTotalRecordTrans trans = new GetTotalRecordTrans(
					MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId);
			trans.setOnTransListener(new OnTransListener<String>() {

				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					progress.dismiss();
					msg.obj = "服务器或者网络异常";
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					// The content becomes visible on every completion, including failures and
					// unparsable responses.
					mContent.setVisibility(View.VISIBLE);
					if (baseHttpConnect.isSuccess()) {
						progress.dismiss();
						String result = baseHttpConnect.getResult();
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(result);
							int code = jsonObj.getInt("code");
							switch (code) {
							case 1:
								// Clearing happens only for code 1, so any other code leaves the
								// previous list in place. Clearing before parsing means a reload
								// replaces the entries instead of appending to them.
								mRecordList.clear();
								JSONArray jsonArray = new JSONArray(jsonObj.getString("result"));
								for(int i = 0;i < jsonArray.length();i++){
									JSONObject obj = jsonArray.getJSONObject(i);
									RecordEntity entity = new RecordEntity();
									entity.eId = obj.getString("catid");// id
									entity.name = obj.getString("catname");// 分类名字
									entity.id = obj.getString("id");// item_id
									String catinfoText = obj.getString("catinfo");
									// catinfo is itself JSON array text. It is skipped when empty
									// or when it reads "null" in any letter case. Only the first
									// element is read, so entities without it keep their default
									// ismore, unit, max and min.
									if (catinfoText != null && !"".equals(catinfoText)&&!"null".equals(catinfoText.toLowerCase())) {
										JSONArray array = new JSONArray(catinfoText);
										if (array != null && array.length() > 0) {
											JSONObject catinfo = array.getJSONObject(0);
											entity.ismore = catinfo.getString("ismore");// 是否有次级分类
											entity.unit = catinfo.getString("unit");// 单位
											entity.max = catinfo.getString("max");// 标准高值
											entity.min = catinfo.getString("min");// 标准低值
										}
									}
									// Entries with an empty catname are dropped.
									if(!"".equals(entity.name))
										mRecordList.add(entity);
								}
								// The refresh is sent before the empty check, so a now-empty list
								// is redrawn and then the "no records" text is toasted.
								mHandler.sendEmptyMessage(GET_SUCCESS);
								if(mRecordList.size() == 0){
									msg.obj = "没有记录";
									mHandler.sendMessage(msg);
								}
								break;

							default:
								msg.obj = "没有记录";
								mHandler.sendMessage(msg);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The refresh is still sent because the list was already cleared.
							// Entries parsed before the failing element stay in the list and are
							// displayed. For example, if element 2 of 4 lacks "catid", the list
							// shows elements 0 and 1.
							mHandler.sendEmptyMessage(GET_SUCCESS);
							msg.obj = "服务器或者网络异常";
							mHandler.sendMessage(msg);
						}
					} else {
						// A completion that is not a success is shown as an error.
						progress.dismiss();
						msg.obj = "服务器或者网络异常";
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onBeginConnect(
						InternetTrans<String> baseHttpConnect) {
					progress.show();
				}
			});
			trans.doPost();
		}
	}

	/**
	 * Handles the messages from getRecordList. GET_SUCCESS redraws the list from mRecordList,
	 * WARNING toasts the String in obj, and GET_FAIL and other values do nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				mAdapter.notifyDataSetChanged();
				break;
			case GET_FAIL:
				break;
			case WARNING:
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 204 triggers a reload, whatever the request code. Other results leave
		// the current list untouched.
		if(resultCode == 204){
			getRecordList();
		}
	}
}
