/*
 * The sixth step of a health test screen receives the answers and danger levels from the previous
 * screen as the "Entity" and "Danger" extras, shows the bmi, pressure, cholesterol and smoking
 * levels as icons, and asks the blood sugar question. getNotice checks the network and posts a
 * request, and its listener callbacks send messages to mHandler, which either shows a toast or
 * renders the notice text. Login state from MainApplication is read again on every onResume to
 * refresh the header. Picking a sugar answer sets dangerEntity.dm and its icon, and Next writes
 * isSuger and opens StepSevenActivity.
 */
package com.evrorex.anzhen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.DangerEntity;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.domain.NoticeEntity;
import com.evrorex.anzhen.http.GetNoticeTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第六步界面
 */
public class StepSixActivity extends BaseActivity implements View.OnClickListener {

	private Button mBack;


	/**
	 * 姓名
	 */
	private TextView mName;
	/**
	 * 用户名称
	 */
	private TextView mUserName;

	/**
	 * 切换用户
	 */
	private Button mChangeUser;

	/**
	 * 文本显示
	 */
	private TextView mNotice;
	/**
	 * 血糖
	 */
	private RadioButton mSugerYes, mSugerNo;
	/**
	 * 下一步/上一步
	 */
	private Button mNext, mPrevious;

	/**
	 * 是否登录过
	 */
	private boolean isLogin;

	/**
	 * 上一个界面传递的数值
	 */
	private HealthyTestEntity mHealthEntity;

	/**
	 * 危险标记
	 */
	private DangerEntity dangerEntity;

	/**
	 * warning
	 */
	protected static final int WARNING = 100;


	/**
	 * success
	 */
	protected static final int SUCCESS = 200;

	/**
	 * Receives the messages built in getNotice and its listener. Because of this, the toast and
	 * the notice text are both set from handleMessage rather than from the network callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARNING:
				// WARNING messages always carry a ready string resource text, either net_fail or
				// server_fail.
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;
			case SUCCESS:
				NoticeEntity entity = (NoticeEntity) msg.obj;

				// The non-greedy patterns remove each style block and each HTML comment on its
				// own, so text lying between two such blocks is kept. [\w\W] matches any character
				// including line breaks, so blocks that span lines are removed too.
				Spanned html = Html.fromHtml(entity.content.replaceAll(
						"<style[\\w\\W]+?style>", "").replaceAll(
						"<!--[\\w\\W]+?-->", ""));
				mNotice.setText(html);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.six_step);
		// 加入到管理器
		MainApplication.HISTORY_ACTIVITY.add(this);
		isLogin = MainApplication.ISLOGIN;
		// 获取上一个界面传递过来的信息
		Intent intent = getIntent();
		// Both extras are read by these keys, so the previous step must put them under the same
		// names. A missing extra leaves the field null.
		if (intent != null) {
			mHealthEntity = (HealthyTestEntity) intent
					.getSerializableExtra("Entity");
			dangerEntity = (DangerEntity) intent
					.getSerializableExtra("Danger");
		}
		initView();

		// The four levels were worked out in earlier steps. The dm icon is set only once the user
		// picks a sugar answer.
		changeDanger(dangerEntity.bmi, R.id.iv_test_bmi);
		changeDanger(dangerEntity.press, R.id.iv_test_press);
		changeDanger(dangerEntity.chol, R.id.iv_test_chol);
		changeDanger(dangerEntity.smoke, R.id.iv_test_smoke);

		getNotice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here, not only in onCreate, updates the header after returning from
		// LoginActivity or ChangeUserActivity.
		checkLogin();
	}

	/**
	 * 检查是否已经登录
	 */
	private void checkLogin() {
		isLogin = MainApplication.ISLOGIN;
		if (isLogin) {// 已经登录了
			mName.setText(R.string.user_name);
			mUserName.setText(MainApplication.CURRENT_USER.name);
			mChangeUser.setText(R.string.change_users);
		} else {
			mName.setText("用户未登录");
			mUserName.setText("");
			mChangeUser.setText("登录");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		((TextView) findViewById(R.id.tv_title_bar_name))
				.setText(R.string.health_test);
		((Button) findViewById(R.id.btn_title_bar_skip))
				.setVisibility(View.GONE);

		mNotice = (TextView) findViewById(R.id.tv_step_info);

		// Lets a long notice scroll inside the TextView instead of being cut off.
		mNotice.setMovementMethod(ScrollingMovementMethod.getInstance());
		mName = (TextView) findViewById(R.id.tv_start_assess_name1);
		mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
		mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);

		mSugerYes = (RadioButton) findViewById(R.id.rb_suger_yes);
		mSugerNo = (RadioButton) findViewById(R.id.rb_suger_no);
		mNext = (Button) findViewById(R.id.btn_next);
		mPrevious = (Button) findViewById(R.id.btn_previous);

		mBack.setOnClickListener(this);
		mChangeUser.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		mSugerNo.setOnClickListener(this);
		mSugerYes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_previous:
			finish();
			break;
		case R.id.btn_next:
			// If neither button is checked, isSuger keeps whatever value the entity already had.
			if (mSugerNo.isChecked()) {
				mHealthEntity.isSuger = "0";
			} else if (mSugerYes.isChecked()) {
				mHealthEntity.isSuger = "1";
			}
			Intent intent = new Intent(this, StepSevenActivity.class);
			// Only the health entity is put in this intent.
			intent.putExtra("Entity", mHealthEntity);
			startActivity(intent);
			break;
		case R.id.btn_start_assess_change:
			// Uses isLogin as last set by onCreate or checkLogin, which picks the matching screen
			// for the button's current label.
			if (isLogin) {
				Intent changeIntent = new Intent(this, ChangeUserActivity.class);
				startActivity(changeIntent);
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.rb_suger_yes:
			// Yes maps to level 3 (high) and No to level 1 (normal), and the icon updates as soon
			// as the button is clicked.
			dangerEntity.dm = 3;
			changeDanger(3, R.id.iv_test_dm);
			break;
		case R.id.rb_suger_no:
			dangerEntity.dm = 1;
			changeDanger(1, R.id.iv_test_dm);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取提示信息
	 */
	private void getNotice() {
		// A single WARNING message is obtained up front and filled in by the offline path, onError
		// and both failure paths in onComplete.
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if (!checkNet) {
			msg.obj = this.getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			final GetNoticeTrans trans = new GetNoticeTrans("6");
			trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					// A transport error gets the same server_fail text as a failed or unreadable
					// response.
					msg.obj = getResources().getString(R.string.server_fail);
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					// An unsuccessful response, a thrown error or a reply that cannot be read is shown
					// as a server failure.
					if (baseHttpConnect.isSuccess()) {
						try {
							JSONObject jsonObj = new JSONObject(baseHttpConnect
									.getResult());
							// Only code 1 is handled, and any other code leaves the notice empty.
							// Only the first array item is read. An empty array or a missing field
							// throws JSONException, which is logged and shown.
							int code = jsonObj.getInt("code");

							switch (code) {
							case 1:

								String result = jsonObj.getString("result");

								JSONArray array = new JSONArray(result);
								JSONObject noticeObj = array.getJSONObject(0);
								NoticeEntity entity = new NoticeEntity();
								entity.title = noticeObj.getString("title");
								entity.content = noticeObj.getString("content");

								// Success uses a new SUCCESS message, so the prepared WARNING
								// message is never sent on this path.
								Message message = mHandler.obtainMessage(SUCCESS);
								message.obj = entity;
								mHandler.sendMessage(message);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.obj = getResources().getString(R.string.server_fail);
							mHandler.sendMessage(msg);
						}
					} else {
						// 请求失败时提示
						msg.obj = getResources().getString(R.string.server_fail);
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onBeginConnect(InternetTrans<String> baseHttpConnect) {

				}
			});
			// Starts the request. Results reach the screen only through the listener above and
			// then mHandler.
			trans.doPost();
		}
	}

	/**
	 * 改变图片
	 * 
	 * @param danger
	 * @param id
	 */
	private void changeDanger(int danger, int id) {
		// Levels map 1 to normal, 2 to low, 3 to high and 4 to litle_danger. The view is made
		// visible in case the layout hides it. The drawable goes on the right, and 0 leaves the
		// other sides empty.
		TextView infoView = (TextView) findViewById(id);
		infoView.setVisibility(View.VISIBLE);
		int backId = 1;
		switch (danger) {
		case 1:
			backId = R.drawable.normal;
			break;
		case 2:
			backId = R.drawable.low;
			break;
		case 3:
			backId = R.drawable.high;
			break;
		case 4:
			backId = R.drawable.litle_danger;
			break;

		default:
			break;
		}
		infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, backId, 0);
	}

}
