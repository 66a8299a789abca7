/*
 * Collects details for a new person linked to the current account and submits them to the server.
 * initData labels the name field according to MainApplication.ACCOUNT_TYPE. addUser validates the
 * fields in a fixed order and stops at the first problem with a toast, checking connectivity last.
 * commit then POSTs through AddUserTrans. On a code 1 reply it builds a UserEntity from the
 * response, returns it under "Entity" with result code 202 and closes.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.AddUserTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.wheelview.ShowWheelViewTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivity extends BaseActivity implements View.OnClickListener {
	public static final String EMAIL_REGEX = "^[a-zA-Z0-9][\\w.+-]*@[\\w-][\\w.-]*\\.[a-zA-Z]+$";

	/**
	 * Used only by commit's listener; the checks in addUser call showToast directly.
	 */
	protected static final int WARNING = 20;
	private TextView mTypeName;// 类型名称
	private EditText mName;// 用户名
	private EditText mEmail;// 邮箱
	private EditText mPsw;// 登录密码
	private EditText mSurePsw;// 确认密码
	private RadioButton mMale;// 男
	private RadioButton mFemale;// 女
	private Button mBirthday;// 出生日期
	private Button mSure;// 确定
	private Button mCancel;// 取消
	private ProgressDialog progress;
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
		setContentView(R.layout.add_user);
		// 将这个Acitivity压入栈
		MainApplication.HISTORY_ACTIVITY.add(this);
		// 初始化
		initView();
		// 初始化数据
		initData();
	}

	private void initView() {
		// 用户名标签TextView
		mTypeName = (TextView) findViewById(R.id.tv_add_user_name);
		// 用户名输入框
		mName = (EditText) findViewById(R.id.et_add_user_name);
		// 邮箱输入框
		mEmail = (EditText) findViewById(R.id.et_add_user_email);
		// 登录密码
		mPsw = (EditText) findViewById(R.id.et_add_user_psw);
		// 确认密码
		mSurePsw = (EditText) findViewById(R.id.et_add_user_sure_psw);
		// 男
		mMale = (RadioButton) findViewById(R.id.rb_regist_male);
		// 女
		mFemale = (RadioButton) findViewById(R.id.rb_regist_female);
		// 出生日期
		mBirthday = (Button) findViewById(R.id.btn_add_user_birthday);
		// 确定
		mSure = (Button) findViewById(R.id.btn_add_user_ok);
		// 取消
		mCancel = (Button) findViewById(R.id.btn_add_user_cancel);
		progress = new ProgressDialog(this);
		// 点击监听
		mBirthday.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	/**
	 * "1" labels the name as a friend, "2" as family and "3" as a patient. Any other type leaves
	 * the label text from the layout.
	 */
	private void initData() {
		// 获取添加人类型
		String type = MainApplication.ACCOUNT_TYPE;
		// 判断标签
		if ("1".equals(type)) {// 朋友姓名
			mTypeName.setText("朋友姓名：");
		} else if ("2".equals(type)) {// 家人姓名
			mTypeName.setText("家人姓名：");
		} else if ("3".equals(type)) {// 病人姓名
			mTypeName.setText("病人姓名：");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_user_birthday:// 选择出生日期
			selectBirthday();
			break;
		case R.id.btn_add_user_ok:// 添加用户
			addUser();
			break;
		case R.id.btn_add_user_cancel:// 取消
			finish();
			break;
		}
	}

	/**
	 * Checks run in this order: empty email, email format, name, birthday, empty password,
	 * password length, empty confirmation, mismatch, then connectivity. Only the first failing
	 * check is reported.
	 */
	private void addUser() {
		// 获取邮箱地址
		String email = mEmail.getText().toString().trim();
		// 检查邮箱是否匹配
		if ("".equals(email)) {
			showToast("邮箱不能为空", Toast.LENGTH_SHORT);
		} else {
			if (!email.matches(EMAIL_REGEX)) {
				showToast(R.string.email_dismatch, Toast.LENGTH_SHORT);
			} else {
				// 获取用户名并且不能为空
				String name = mName.getText().toString().trim();
				if ("".equals(name)) {
					showToast("姓名不能为空", Toast.LENGTH_SHORT);
				} else {
					// 获取性别
					String sex = null;
					if (mMale.isChecked()) {
						sex = "1";
					} else {
						sex = "0";
					}
					// 获取出生日期
					String birthday = mBirthday.getText().toString().trim();
					// The button text doubles as the birthday value; while it still reads this
					// prompt, no date has been chosen.
					if ("点击选择出生日期".equals(birthday)) {
						showToast("请选择出生日期", Toast.LENGTH_SHORT);
					} else {
						// 获取登录密码并且不能为空
						String password = mPsw.getText().toString().trim();
						if ("".equals(password)) {
							showToast("密码不能为空", Toast.LENGTH_SHORT);
						} else {
							// Length is measured after trim and must be 6 to 20 characters
							// inclusive, so "abc12" (5) fails and "abc123" (6) passes. The trimmed
							// password is the one sent.
							if (password.length() < 6
									|| password.length() > 20) {
								showToast("密码长度不正确", Toast.LENGTH_SHORT);

							} else {
								// 获取确认密码
								String surePassword = mSurePsw.getText()
										.toString().trim();
								if ("".equals(surePassword)) {
									showToast("请输入确认密码", Toast.LENGTH_SHORT);
								} else {
									// 判断俩次密码是否一致
									if (!password.equals(surePassword)) {
										showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);

									} else {
										// 检测网络连接
										boolean open = ToolUtils
												.checkNet(this);
										if (!open) {
											// 提示网络异常
											showToast(R.string.net_fail, Toast.LENGTH_SHORT);
										} else {
											commit(email, name, sex, birthday,
													password);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Expects the reply to be a JSON array whose first object carries a code. On success it also
	 * has a "result" string holding a JSON object with pid, userid, username, sex and birthday.
	 */
	private void commit(String email, String name, String sex, String birthday,
			String password) {
		AddUserTrans trans = new AddUserTrans(MainApplication.ACCOUNT_ID,
				email, name, sex, birthday, password);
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
				String result = baseHttpConnect.getResult();
				try {
					JSONArray array = new JSONArray(result);
					JSONObject object = array.getJSONObject(0);
					int code = object.getInt("code");
					switch (code) {
					// Codes 0 and -1 toast a failure.
					case 0:
					case -1:
						msg.obj = "添加失败";
						mHandler.sendMessage(msg);
						break;
					// The new user goes back to the starting activity as the "Entity" extra with
					// result code 202, then this screen closes.
					case 1:
						JSONObject resultObj = new JSONObject(object
								.getString("result"));
						UserEntity entity = new UserEntity();
						entity.pId = resultObj.getString("pid");
						entity.uId = resultObj.getString("userid");
						entity.name = resultObj.getString("username");
						entity.sex = resultObj.getString("sex");
						entity.birthday = resultObj.getString("birthday");

						Intent intent = new Intent(AddUserActivity.this,
								ChangeUserActivity.class);
						intent.putExtra("Entity", entity);
						AddUserActivity.this.setResult(202, intent);
						AddUserActivity.this.finish();
						break;
					}
				} catch (JSONException e) {
					// A reply that is not an array, has no element 0, or lacks any of the read
					// fields is reported as a failed add.
					e.printStackTrace();
					msg.obj = "添加失败";
					mHandler.sendMessage(msg);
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
	 * Opens the date wheel. The confirmed date string replaces the button text, which addUser
	 * later reads as the birthday.
	 */
	private void selectBirthday() {
		ShowWheelViewTool.showWheelView(this);
		// 设置确认监听
		ShowWheelViewTool
				.setSureClickListener(new ShowWheelViewTool.OnSureClickListener() {

					@Override
					public void getDate(String date) {
						// 获取到时间并将时间设置显示
						mBirthday.setText(date);
					}
				});

	}
}
