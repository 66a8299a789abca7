/*
 * Runs the user-center screen. From here the signed-in user opens the app's other screens, exports
 * a report, logs out, or leaves with a double back press. On creation it finishes every activity
 * held in MainApplication.HISTORY_ACTIVITY and then registers itself as the only entry; logout and
 * the second back press finish that list again. The shown user is read from
 * MainApplication.CURRENT_USER in initView, can be replaced by the result of the user-switch
 * screen in onActivityResult, and is drawn in onResume, which runs after both. Report export posts
 * a request, shows a progress dialog while it runs, and hands a returned download URL to
 * DownLoadRecordService.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.CreateReportTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.service.DownLoadRecordService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserCenter extends BaseActivity implements View.OnClickListener {

	/**
	 * The user whose name and pId onResume displays. It is taken from MainApplication.CURRENT_USER
	 * in initView and replaced only when ChangeUserActivity returns result code 201.
	 */
	public UserEntity mUserEntity = null; // 当前用户
	private Button mBack;
	private Button mLoginOut;
	private RelativeLayout mChangePsw;
	private RelativeLayout mHealthRecord;
	private RelativeLayout mHistoryRecord;
	private RelativeLayout mStartAssess;
	private RelativeLayout mNotes;
	private RelativeLayout mMore;
	private RelativeLayout mExport;
	private RelativeLayout mActiveUser;

	private TextView mCurrentUserName;

	private LinearLayout mLink;

	private Button mChangeUser;
	private TextView mUserName;

	/**
	 * Created once in initView. The report request's onBeginConnect shows it, and both onError and
	 * onComplete dismiss it.
	 */
	private ProgressDialog progress;
	/**
	 * True for 3000 ms after a first back press. A second press inside that window exits instead
	 * of arming again.
	 */
	private boolean isWaitingExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView; Android rejects the request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_center);
		// Finishes every activity recorded earlier and skips null entries. This screen is not in
		// the list yet, so it survives, and after the add below it is the only entry.
		for (Activity activity : MainApplication.HISTORY_ACTIVITY) {
			if (activity != null) {
				activity.finish();
			}
		}
		MainApplication.HISTORY_ACTIVITY.clear();
		MainApplication.HISTORY_ACTIVITY.add(this);

		initView();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		mBack.setVisibility(View.GONE);
		// The title bar's skip button is reused as the logout button.
		mLoginOut = (Button) findViewById(R.id.btn_title_bar_skip);
		mLoginOut.setText("注销");
		TextView title = (TextView) findViewById(R.id.tv_title_bar_name);
		title.setText(R.string.user_center);
		progress = new ProgressDialog(this);

		mChangePsw = (RelativeLayout) findViewById(R.id.layout_center_change_psw);
		mHealthRecord = (RelativeLayout) findViewById(R.id.layout_center_health);
		mHistoryRecord = (RelativeLayout) findViewById(R.id.layout_center_history);
		mStartAssess = (RelativeLayout) findViewById(R.id.layout_center_start_assess);
		mNotes = (RelativeLayout) findViewById(R.id.layout_center_notes);
		mMore = (RelativeLayout) findViewById(R.id.layout_center_more);
		mExport = (RelativeLayout) findViewById(R.id.layout_center_export);
		mActiveUser = (RelativeLayout) findViewById(R.id.rl_active_user_name);
		mCurrentUserName = (TextView) findViewById(R.id.tv_current_user_name);
		mLink = (LinearLayout) findViewById(R.id.layout_user_center_link);

		// The link row is made visible only here. Its default comes from the layout. Because
		// "".equals(null) is false, a null linkurl also makes the row visible.
		if (!"".equals(MainApplication.DEFAULT_USER.linkurl)) {
			mLink.setVisibility(View.VISIBLE);
		}
		mChangeUser = (Button) findViewById(R.id.btn_center_change);
		mUserName = (TextView) findViewById(R.id.tv_center_user_name);

		mUserEntity = MainApplication.CURRENT_USER;

		mLoginOut.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mChangePsw.setOnClickListener(this);
		mHealthRecord.setOnClickListener(this);
		mHistoryRecord.setOnClickListener(this);
		mStartAssess.setOnClickListener(this);
		mNotes.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mExport.setOnClickListener(this);
		mLink.setOnClickListener(this);
		mChangeUser.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mUserName shows the account name from MainApplication.USER_NAME, while the active-user
		// row shows mUserEntity.name. These can differ once another user has been picked.
		mUserName.setText(MainApplication.USER_NAME);
		System.out.println("父id===" + mUserEntity.pId);
		// The active-user row is shown only when pId is not "0", and hidden again for a user
		// with pId "0".
		if (!mUserEntity.pId.equals("0")) {
			mActiveUser.setVisibility(View.VISIBLE);
			mCurrentUserName.setText(mUserEntity.name);
		} else {
			mActiveUser.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the clicked view's id. An id without a case does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_title_bar_skip:
			loginOut();
			break;
		case R.id.btn_center_change:
			// 切换用户
			Intent intent = new Intent(this, ChangeUserActivity.class);
			// onActivityResult checks only the result code, not this request code 100.
			startActivityForResult(intent, 100);
			break;
		case R.id.layout_center_history:
			// 历史评估
			Intent intent1 = new Intent(this, HistoryAssessActivity.class);
			startActivity(intent1);
			break;
		case R.id.layout_center_health:
			// 健康监测
			Intent intent2 = new Intent(this, HealthRecordActivity.class);
			startActivity(intent2);
			break;
		case R.id.layout_center_export:
			// 导出报告
			requestReport();
			break;
		case R.id.layout_center_start_assess:
			// 开始评估
			Intent intent3 = new Intent(this, StepFirstActivity.class);
			startActivity(intent3);
			break;
		case R.id.layout_center_notes:
			// 我的笔记
			Intent intent4 = new Intent(this, MyNoteActivity.class);
			startActivity(intent4);
			break;
		case R.id.layout_center_change_psw:
			// 修改密码
			Intent intent5 = new Intent(this, ChangePswActivity.class);
			startActivity(intent5);
			break;
		case R.id.layout_user_center_link:
			// 关联地址
			try {
				Uri uri = Uri.parse(MainApplication.DEFAULT_USER.linkurl);
				Intent link = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(link);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("关联地址错误", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.layout_center_more:
			// 更多
			Intent intent6 = new Intent(this, MoreActivity.class);
			startActivity(intent6);
			break;
		}
	}

	/**
	 * 注销
	 */
	private void loginOut() {
		// Only the positive button changes state. The negative button just lets the dialog close.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注销");
		builder.setMessage("确定要注销当前帐户吗?");
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Clears all four session globals. MainActivity is started first, and the
						// loop then finishes this screen and every other activity in the list.
						MainApplication.ISLOGIN = false;
						MainApplication.CURRENT_USER = null;
						MainApplication.DEFAULT_USER = null;
						MainApplication.USER_NAME = "";
						Intent intent2 = new Intent(UserCenter.this,
								MainActivity.class);
						startActivity(intent2);
						for (Activity activity : MainApplication.HISTORY_ACTIVITY) {
							if (activity != null) {
								activity.finish();
							}
						}
						MainApplication.HISTORY_ACTIVITY.clear();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 请求生成报告
	 */
	private void requestReport() {
		// The request is identified only by MainApplication.ACCOUNT_ID. The result arrives through
		// the listener callbacks set below.
		CreateReportTrans createReportTrans = new CreateReportTrans(
				MainApplication.ACCOUNT_ID);
		createReportTrans
				.setOnTransListener(new InternetTrans.OnTransListener<String>() {

					@Override
					public void onError(InternetTrans<String> baseHttpConnect,
							Exception exception) {
						progress.dismiss();
						showToast("服务器或者网络异常", Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(InternetTrans<String> baseHttpConnect) {
						progress.dismiss();
						String result = baseHttpConnect.getResult();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Codes map to messages: 0 means not logged in, -2 means no history
							// records, 1 means the download URL is in "result", and -1 means an
							// export error. Any other code shows nothing. A body that is not JSON,
							// or has no "code" key, throws and falls into the catch, which shows
							// "生成报告失败".
							int code = jsonObject.getInt("code");
							switch (code) {
							case 0:
								// 未登录
								showToast("您没有登录", Toast.LENGTH_SHORT);
								break;
							case -2:
								// 没有历史评估记录
								showToast("没有历史评估记录的数据",
										Toast.LENGTH_SHORT);
								break;
							case 1:
								// 生成报告
								String downLoadUrl = jsonObject
										.getString("result");
								Intent downloadIntent = new Intent(
										UserCenter.this,
										DownLoadRecordService.class);
								downloadIntent.putExtra("DownLoadURL",
										downLoadUrl);
								// The download file is named after the default user. For example,
								// name "A" gives "A_历史评估结果".
								downloadIntent.putExtra("fileName",
										MainApplication.DEFAULT_USER.name
												+ "_历史评估结果");
								startService(downloadIntent);
								showToast("开始下载报告", Toast.LENGTH_SHORT);
								break;
							case -1:
								// 文件导出错误
								showToast("文件导出错误", Toast.LENGTH_SHORT);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("生成报告失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onBeginConnect(
							InternetTrans<String> baseHttpConnect) {
						progress.show();
					}
				});
		createReportTrans.doPost();
	}

	/**
	 * 接收返回的用户信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 201 swaps the user; cancelling or any other code keeps the current one.
		// Android delivers onActivityResult before onResume, so the new user is shown right away.
		if (resultCode == 201) {
			mUserEntity = (UserEntity) data.getSerializableExtra("UserEntity");
		}
	}

	/**
	 * Back is always consumed, since both branches fall through to return true. Every other key
	 * goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit path clears ISLOGIN, CURRENT_USER and USER_NAME, but unlike logout it
			// leaves DEFAULT_USER set.
			if (this.isWaitingExit) {
				this.isWaitingExit = false;
				MainApplication.ISLOGIN = false;
				MainApplication.CURRENT_USER = null;
				MainApplication.USER_NAME = "";
				for (Activity activity : MainApplication.HISTORY_ACTIVITY) {
					if (activity != null) {
						activity.finish();
					}
				}
				MainApplication.HISTORY_ACTIVITY.clear();

			} else {

				// Example: a press at 0 s arms exit and a press at 2 s exits. A press at 4 s only
				// shows this toast again, because the timer has reset the flag.
				showToast("再按一次返回退出程序", Toast.LENGTH_SHORT);
				this.isWaitingExit = true;
				// Disarms exit after 3000 ms. The task runs on the Timer's own thread, not the UI
				// thread, which then ends.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						isWaitingExit = false;
						timer.cancel();
					}
				}, 3000);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
