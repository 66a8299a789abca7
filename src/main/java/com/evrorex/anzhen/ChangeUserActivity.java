/*
 * Manages the account's list of users and lets one become the current user. initData shows the
 * main user (DEFAULT_USER) in a header row with its own checkbox and loads page 1 of the user list
 * from the server, and reaching the list footer appends later pages. The chosen row is kept in the
 * static MainApplication.CHECKED_INDEX, where -1 means the main user, alongside each row's present
 * flag. The header checkbox, the item listener, delete and onActivityResult all change these
 * together. Confirm stores the choice in CURRENT_USER and opens UserCenter, and add and alter open
 * child screens whose results are merged back into the list.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.adapter.UsersAdapter;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.DeleteUserTrans;
import com.evrorex.anzhen.http.GetUsersTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.view.UpDownListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: ChangeUserActivity
* @Description:切换用户
*/
public class ChangeUserActivity extends BaseActivity implements View.OnClickListener {

	//返回
	private Button mBack;
	//新增
	private Button mAddUser;
	//修改
	private Button mAlterUser;
	//用户列表
	private UpDownListView mUsersListView;
	//用户列表布局
	private RelativeLayout mUsersLayout;
	//当前用户适配器
	private UsersAdapter mAdapter;
	//当前用户名
	private TextView mName;
	//当前用户性别
	private TextView mSex;
	//当前用主生日
	private TextView mBirthday;
	//是否显示当前用户
	private CheckBox mPresent;
	//删除
	private Button mDelete;
	//确定
	private Button mSure;
	/**
	 * Snapshot of MainApplication.DEFAULT_USER taken in initData; it fills the header and is the
	 * fallback user on confirm.
	 */
	private UserEntity defUser;

	// 进度条
	private ProgressDialog progress;

	// 用户列表数据
	public List<UserEntity> mUserList = new ArrayList<UserEntity>();

	// 初始时标记主用户为默认显示
	private boolean isDefault = true;
	// 来自哪个界面
	private String mComeFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_user);

		MainApplication.HISTORY_ACTIVITY.add(this);

		mComeFrom = getIntent().getStringExtra("Come");

		initView();

		initData();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		//隐藏跳过按钮
		Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
		skip.setVisibility(View.GONE);

		mAddUser = (Button) findViewById(R.id.btn_change_user_add);
		mAlterUser = (Button) findViewById(R.id.btn_alter_user);

		TextView titleName = (TextView) findViewById(R.id.tv_title_bar_name);
		titleName.setText(R.string.user_manage);

		progress = new ProgressDialog(this);

		mUsersLayout = (RelativeLayout) findViewById(R.id.layout_change_user_users);
		mUsersListView = (UpDownListView) findViewById(R.id.lv_change_user_users);

		mName = (TextView) findViewById(R.id.tv_users_name);
		mSex = (TextView) findViewById(R.id.tv_users_sex);
		mBirthday = (TextView) findViewById(R.id.tv_users_birthday);
		mPresent = (CheckBox) findViewById(R.id.cb_users_sure);

		mDelete = (Button) findViewById(R.id.btn_change_user_delete);
		mSure = (Button) findViewById(R.id.btn_change_user_sure);

		mBack.setOnClickListener(this);
		mAddUser.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mAlterUser.setOnClickListener(this);
		mUsersListView.setOnItemClickListener(new MyItemClickListener());
		// Any click on the header box resets the selection to the main user: ticking clears every
		// row's flag, and an attempt to untick is undone, so only a row click can clear this box.
		mPresent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainApplication.CHECKED_INDEX = -1;
				if (mPresent.isChecked()) {
					for (int i = 0; i < mUserList.size(); i++) {
						mUserList.get(i).present = false;
					}
					mAdapter.notifyDataSetChanged();
				} else {
					mPresent.setChecked(true);
				}

			}
		});
	}

	private void initData() {
		defUser = MainApplication.DEFAULT_USER;
		// The main-user box starts ticked, so no row is chosen yet (the index may be left from an
		// earlier visit).
		MainApplication.CHECKED_INDEX = -1;

		mName.setText(defUser.name);
		mSex.setText("1".equals(defUser.sex) ? "男" : "女");
		mBirthday.setText(defUser.birthday);

		// The adapter is given mUserList itself, so changes made to the list appear once
		// notifyDataSetChanged is called.
		mAdapter = new UsersAdapter(this);
		mAdapter.setList(mUserList);
		// The load runs asynchronously; the list is still empty when the adapter is attached and
		// fills in onPostExecute.
		getUsers();
		mUsersListView.setAdapter(mAdapter);

		if (isDefault) {
			mPresent.setChecked(true);
		} else {
			mPresent.setChecked(false);
		}

		// Reaching the list footer asks for the next page, which is appended rather than replacing
		// rows.
		mUsersListView.setOnFooterRefreshListener(new UpDownListView.OnFooterRefreshListener() {

			@Override
			public void onRefresh() {
				loadMoreData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_change_user_add://新增
			Intent intentAdd = new Intent(this, AddUserActivity.class);
			// Request code 100; the add screen's reply arrives as result code 202 in
			// onActivityResult.
			startActivityForResult(intentAdd, 100);
			break;
		case R.id.btn_alter_user:
			// Only a chosen row can be edited; -1 means the main user, which is refused with a
			// toast.
			if(MainApplication.CHECKED_INDEX>-1){
				Intent intentAlter = new Intent(this, AlterUserActivity.class);
				intentAlter.putExtra("entity", mUserList.get(MainApplication.CHECKED_INDEX));
	            // Request code 110; an edited user comes back as result code 212 and replaces the
	            // row at CHECKED_INDEX.
	            startActivityForResult(intentAlter, 110);
	        }else{
	        	Toast.makeText(this, R.string.alter_master_user, Toast.LENGTH_LONG).show();
	        }
			break;
		case R.id.btn_change_user_delete:
			deleteUser();
			break;
		case R.id.btn_change_user_sure:
			// With no row validly chosen (index -1 or past the list) the main user is taken.
			UserEntity user = defUser;
			// A ticked header always wins; otherwise the index must lie in 0 to size-1 to pick a
			// row.
			if (mPresent.isChecked()) {
				user = defUser;
			} else {
				if (MainApplication.CHECKED_INDEX > -1 && MainApplication.CHECKED_INDEX < mUserList.size()) {
					user = mUserList.get(MainApplication.CHECKED_INDEX);
				}
			}
			MainApplication.CURRENT_USER = user;
			Intent intent = new Intent(this,UserCenter.class);
			intent.putExtra("UserEntity", user);
			startActivity(intent);
			// UserCenter is started before this screen closes itself.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Kept as a field so onKeyDown can stop a delete that is still running.
	 */
	private DeleteUserTrans trans;
	// 删除用户
	private void deleteUser() {
		boolean hasNet = ToolUtils.checkNet(this);
		if (!hasNet) {
			Message msg = mHandler.obtainMessage(WARNING);
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
			return;
		}

		// The main user (index -1) cannot be deleted; a toast explains instead.
		if(MainApplication.CHECKED_INDEX>-1){
			doDelte();
        }else{
        	Toast.makeText(this, R.string.delete_master_user, Toast.LENGTH_LONG).show();
        }
	}

	private void doDelte() {
		// The row to delete is read from CHECKED_INDEX when the request is built.
		trans = new DeleteUserTrans(MainApplication.ACCOUNT_ID,mUserList.get(MainApplication.CHECKED_INDEX).uId);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

			@Override
			public void onError(InternetTrans<String> baseHttpConnect,
					Exception exception) {
				progress.dismiss();
				Message msg = mHandler.obtainMessage(WARNING);
				msg.obj = "服务器异常";
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				progress.dismiss();
				Message msg = mHandler.obtainMessage(WARNING);
				String json = baseHttpConnect.getResult();
				try {
					JSONObject jsonObj = new JSONObject(json);
					// The reply is JSON with an integer "code": 1 deletes locally, 0 to -2 show a
					// failure toast, other codes are ignored and a parse error is only logged.
					int code = jsonObj.getInt("code");
					switch (code) {
					case 0:
					case -1:
					case -2:
						msg.obj = "删除失败";
						mHandler.sendMessage(msg);
						break;
					case 1://成功
						msg.obj = "删除成功";
						mHandler.sendMessage(msg);
						// CHECKED_INDEX is read again here, so it must still point at the row that
						// was sent.
						mUserList.remove(MainApplication.CHECKED_INDEX);
						mAdapter.notifyDataSetChanged();
						// When the header is unticked, performClick ticks it and runs its
						// listener, which sets CHECKED_INDEX to -1 and clears all row flags, so
						// the main user is selected again.
						mPresent.performClick();
						MainApplication.CURRENT_USER = MainApplication.DEFAULT_USER;
						isDefault = true;
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
				progress.show();
			}
		});
		trans.doPost();
	}

	/**
	 * 触底刷新
	 */
	protected void loadMoreData() {
		boolean hasNet = ToolUtils.checkNet(this);
		if (!hasNet) {
			Message msg = mHandler.obtainMessage(WARNING);
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
			return;
		}

		new AsyncTask<Void, Void, List<UserEntity>>() {

			@Override
			protected List<UserEntity> doInBackground(Void... params) {
				List<UserEntity> list = new ArrayList<UserEntity>();
				try {
					// 计算请求页
					page = mUserList.size() > 9 ? mUserList.size() / 10 + 1 : 1;
					GetUsersTrans trans = new GetUsersTrans(
							MainApplication.ACCOUNT_ID, page + "");
					// The blocking post is allowed here because doInBackground runs off the UI
					// thread.
					trans.doPostSync();
					if (trans.isSuccess()) {
						String json = trans.getResult();
						Log.d("result", json);
						JSONObject jsonObj = new JSONObject(json);
						int code = jsonObj.getInt("code");
						switch (code) {
						case -1:
						case 0:
							break;
						case 1:
							String temp = jsonObj.getString("result");
							JSONArray jsonArray = new JSONArray(temp);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								UserEntity userEntity = new UserEntity();
								userEntity.uId = jsonItem.getString("userid");
								userEntity.pId = jsonItem.getString("pid");
								userEntity.name = jsonItem.getString("username");
								userEntity.sex = jsonItem.getString("sex");
								userEntity.birthday = jsonItem.getString("birthday");

								list.add(userEntity);
							}
							// Only code 1 yields a list; other codes, a failed request and a JSON
							// error all return null.
							return list;
						default:
							break;
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					return null;
				} 
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(List<UserEntity> result) {
				super.onPostExecute(result);
				final Message msg = mHandler.obtainMessage(WARNING);

				// The footer's loading state ends first, whatever the result.
				mUsersListView.onFooterLoadingComplete();

				// Rows are appended only if some came back and the list holds a multiple of ten,
				// i.e. the last page was full; e.g. 15 rows means no more pages, so the no-data
				// toast shows instead.
				if (result != null && result.size() > 0
						&& mUserList.size() % 10 == 0) {
					mUserList.addAll(result);
					// The loop scans old and new rows again, so a match on an earlier page resets
					// CHECKED_INDEX to the same row.
					for (int i = 0; i < mUserList.size(); i++) {
						UserEntity user = mUserList.get(i);
						// Marks the row matching the current user and stores its index. Deleting
						// that row sets isDefault back to true, with the main user current again.
						if (MainApplication.CURRENT_USER.uId
								.equals(user.uId)) {
							mUserList.get(i).present = true;
							isDefault = false;
							MainApplication.CHECKED_INDEX = i;
						}
					}
					// The header box follows isDefault: unticked once any row matched the current
					// user.
					if (isDefault) {
						mPresent.setChecked(true);
					} else {
						mPresent.setChecked(false);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					msg.obj = getResources().getString(R.string.no_data);
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// A cancelled load must also end the footer's loading state, or the footer stays
				// busy.
				mUsersListView.onFooterLoadingComplete();
			}
		}.execute(null, null);
	}

	/**
	 * Written by loadMoreData's background task; page 1 is always requested by getFromWeb.
	 */
	private int page = 1;
	/**
	 * Checks the network first; with no connection a toast shows and the list stays empty.
	 */
	private void getUsers() {
		boolean hasNet = ToolUtils.checkNet(this);
		if (!hasNet) {
			Message msg = mHandler.obtainMessage(WARNING);
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
			return;
		}

		getFromWeb();
	}

	/**
	 * @Title: getFromWeb
	 * @Description: 调用接口获取数据
	 */
	private void getFromWeb() {
		// Always fetches page 1 and replaces the whole list, unlike loadMoreData, which appends.
		new AsyncTask<Void, Void, List<UserEntity>>() {

			@Override
			protected List<UserEntity> doInBackground(Void... params) {
				List<UserEntity> list = new ArrayList<UserEntity>();
				GetUsersTrans trans = new GetUsersTrans(
						MainApplication.ACCOUNT_ID, "1");
				trans.doPostSync();
				if (trans.isSuccess()) {
					String json = trans.getResult();
					try {
						JSONObject jsonObj = new JSONObject(json);
						int code = jsonObj.getInt("code");
						switch (code) {
						case -1:
						case 0:
							break;
						case 1:
							String temp = jsonObj.getString("result");
							JSONArray jsonArray = new JSONArray(temp);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								UserEntity userEntity = new UserEntity();
								userEntity.uId = jsonItem.getString("userid");
								userEntity.pId = jsonItem.getString("pid");
								userEntity.name = jsonItem.getString("username");
								userEntity.sex = jsonItem.getString("sex");
								userEntity.birthday = jsonItem.getString("birthday");

								list.add(userEntity);
							}
							return list;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Null here covers a failed request, a code other than 1 and a JSON error;
				// onPostExecute shows the no-data toast for it.
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog covers only this first load; later pages use the list footer
				// instead.
				progress.show();
			}

			@Override
			protected void onPostExecute(List<UserEntity> result) {
				super.onPostExecute(result);

				progress.dismiss();

				final Message msg = mHandler.obtainMessage(WARNING);

				if (result != null) {
					// The list is cleared and refilled in place, because the adapter holds this
					// same list object.
					mUserList.clear();
					mUserList.addAll(result);
					for (int i = 0; i < mUserList.size(); i++) {
						UserEntity user = mUserList.get(i);
						// CURRENT_USER must be non-null here. If several rows share its uId, the
						// last one becomes CHECKED_INDEX.
						if (MainApplication.CURRENT_USER.uId
								.equals(user.uId)) {
							mUserList.get(i).present = true;
							isDefault = false;
							MainApplication.CHECKED_INDEX = i;
						}
					}
					if (isDefault) {
						mPresent.setChecked(true);
					} else {
						mPresent.setChecked(false);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					msg.obj = getResources().getString(R.string.no_data);
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				progress.dismiss();
			}
		}.execute(null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code: 202 appends a new user at the
		// end.
		if (resultCode == 202 && data != null) {
			UserEntity user = (UserEntity) data.getSerializableExtra("Entity");
			if (user != null) {
				mUserList.add(user);
				mAdapter.notifyDataSetChanged();
			}
		} else if(resultCode == 212 && data!=null) {
			UserEntity user = (UserEntity) data.getSerializableExtra("Entity");
			// Replaces the row at CHECKED_INDEX: e.g. with index 2 the new entity goes in at 2,
			// the old one moves to 3 and is removed.
			mUserList.add(MainApplication.CHECKED_INDEX, user);
			mUserList.remove(MainApplication.CHECKED_INDEX+1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 加载中按返回键则停止删除请求
			if (progress != null && progress.isShowing() && trans != null) {
				trans.stop();
				// Breaking here skips the default branch, so the key is consumed and the activity
				// stays open; otherwise control falls through to the default handling.
				break;
			}
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}

		return bRet;
	}

	/**
	 * Selects a row as the current user and unticks the header box.
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mPresent.setChecked(false);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_users_item_sure);

			// Clicking an already ticked row keeps it chosen; any other row clears all flags and
			// becomes the only one chosen.
			if(!checkBox.isChecked()){
				for (UserEntity user : mUserList) {
					user.present = false;
				}

				// List positions are offset by one against mUserList: position 1 is index 0.
				UserEntity selected = mUserList.get(position - 1);
				selected.present = true;
				checkBox.setChecked(true);
				MainApplication.CHECKED_INDEX = position - 1;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	// 处理消息
	protected static final int WARNING = 20;
	/**
	 * Turns WARNING messages from network paths and background results into short toasts on the
	 * handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARNING:
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};
}
