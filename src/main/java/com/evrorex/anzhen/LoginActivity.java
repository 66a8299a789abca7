/*
 * Drives the sign-in screen. The user either types an email and password, which are checked
 * locally and posted through LoginTrans, or signs in through QQ or Sina Weibo, whose returned id
 * is posted through LoginByOtherTrans. Both paths parse a JSON reply keyed by "code". On success
 * they fill a UserEntity and the static session fields of MainApplication, then either finish back
 * to the caller (when the launching intent carried "from") or open UserCenter. Failures become
 * WARNING messages whose arg1 is a string resource, which mHandler shows as a toast. The "Account"
 * preferences and AccountDao hold the remembered email, the remember flag and the stored password.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.dao.AccountDao;
import com.evrorex.anzhen.domain.AccountEntity;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.LoginByOtherTrans;
import com.evrorex.anzhen.http.LoginTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sina.AccessToken;
import com.weibo.sina.AuthoSharePreference;
import com.weibo.sina.AuthorizeActivity;
import com.weibo.sina.Oauth2AccessTokenHeader;
import com.weibo.sina.Utility;
import com.weibo.sina.Weibo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mDeleteWord;
	private EditText mEnterEmail;
	private EditText mEnterPsw;
	private LinearLayout mRememberLayout;
	private RadioButton mRememberCheck;
	private TextView mResetPsw;
	private ImageButton mRegist;
	private ImageButton mLogin;
	/** 来源页面标记 **/
	private String mFrom;
	/**
	 * The what value of every message mHandler handles; arg1 carries the string resource id to
	 * toast.
	 */
	protected static final int WARNING = 0x014;
	public static final String EMAIL_REGEX = "^[a-zA-Z0-9][\\w.+-]*@[\\w-][\\w.-]*\\.[a-zA-Z]+$";
	private TextView mLoginByQQ;
	private TextView mLoginBySina;
	private SharedPreferences mAccountSP;
	/**
	 * Created once in onCreate and reused; each write path calls commit itself.
	 */
	private SharedPreferences.Editor editor;
	private AccountDao accountDao;
	private String mRememberEmail;
	private boolean isRemember;
	private String email;
	/**
	 * Retry counter for failed email-login requests; see the retry branch in doLogin.
	 */
	private int times = 0;
	private Button mBack;

	private ProgressDialog progressDialog;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * every WARNING toast is shown on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WARNING:
				showToast(msg.arg1, Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	/**
	 * Set by login() together with email and read later by rememberPsw().
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Registered so that a successful email login that opens UserCenter can finish this screen
		// along with the others in the list.
		MainApplication.HISTORY_ACTIVITY.add(this);
		// A non-empty "from" means another page opened this screen; on success it then only shows
		// a toast and finishes instead of opening UserCenter.
		mFrom = getIntent().getStringExtra("from");
		// 获取sharedPreferences对象
		mAccountSP = getSharedPreferences("Account", MODE_PRIVATE);
		// 获取Editor对象
		editor = mAccountSP.edit();
		accountDao = new AccountDao(this);
		initView();
		// 读取是否记住用户
		mRememberEmail = mAccountSP.getString("email", "");
		isRemember = mAccountSP.getBoolean("isRemember", false);
		if (!"".equals(mRememberEmail)) {
			mEnterEmail.setText(mRememberEmail);
		}
		// The email is restored whenever one was saved, but the password only when the remember
		// flag was saved as true.
		if (isRemember) {
			getPsw();
		}
	}

	/**
	 * 查询数据库获取邮箱对应的密码
	 */
	private void getPsw() {
		// The box is ticked only when a non-empty password is found, so a saved flag with no
		// stored row leaves it clear.
		if (!"".equals(mRememberEmail)) {
			String psw = accountDao.queryPsw(mRememberEmail);
			if (psw != null && !"".equals(psw)) {
				mEnterPsw.setText(psw);
				mRememberCheck.setChecked(isRemember);
			}
		}
	}

	/**
	 * 初始化界面操作
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		Button mSkip = (Button) findViewById(R.id.btn_title_bar_skip);
		mSkip.setVisibility(View.GONE);
		TextView mTitle = (TextView) findViewById(R.id.tv_title_bar_name);
		mTitle.setText(R.string.login);
		progressDialog = new ProgressDialog(this);
		mEnterEmail = (EditText) findViewById(R.id.et_login_email);
		mEnterPsw = (EditText) findViewById(R.id.et_login_psw);
		mDeleteWord = (ImageButton) findViewById(R.id.ib_login_delete);
		mRememberLayout = (LinearLayout) findViewById(R.id.layout_login_remember);
		mRememberCheck = (RadioButton) findViewById(R.id.cb_login_remember);
		mResetPsw = (TextView) findViewById(R.id.tv_login_forget_psw);
		mRegist = (ImageButton) findViewById(R.id.ib_login_regist);
		mLogin = (ImageButton) findViewById(R.id.ib_login_login);
		mLoginByQQ = (TextView) findViewById(R.id.tv_login_by_qq);
		mLoginBySina = (TextView) findViewById(R.id.tv_login_by_sina);
		mResetPsw.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDeleteWord.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mLoginByQQ.setOnClickListener(this);
		mLoginBySina.setOnClickListener(this);
		mRememberLayout.setOnClickListener(this);
		// The email field is filled by onCreate only after initView returns, so here it holds just
		// the layout's text; the TextWatcher added below reacts to that later setText.
		String enteredEmail = mEnterEmail.getText().toString().trim();
		if (!"".equals(enteredEmail)) {
			mDeleteWord.setVisibility(View.VISIBLE);
		} else {
			mDeleteWord.setVisibility(View.GONE);
		}
		// 为输入框加监听，如果有输入内容则显示清除图标，否则隐藏
		mEnterEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && !"".equals(s.toString())) {
					mDeleteWord.setVisibility(View.VISIBLE);
				} else {
					mDeleteWord.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_login_delete:
			// 清除电子邮箱输入框
			mEnterEmail.setText("");
			mDeleteWord.setVisibility(View.GONE);
			break;
		// The flag is committed immediately, so it persists even if no login follows; rememberPsw
		// writes it again after a successful email login.
		case R.id.layout_login_remember:
			// 记住我
			if (mRememberCheck.isChecked()) {
				mRememberCheck.setChecked(false);
				editor.putBoolean("isRemember", false);
			} else {
				mRememberCheck.setChecked(true);
				editor.putBoolean("isRemember", true);
			}
			editor.commit();
			break;
		case R.id.tv_login_forget_psw:
			// 忘记密码，跳到重置页面。
			Intent forget = new Intent(this, ResetPswActivity.class);
			startActivity(forget);
			break;
		case R.id.ib_login_regist:
			// 跳转到注册页面
			Intent regist = new Intent(this, RegistActivity.class);
			// onActivityResult ignores this request code and looks only at resultCode 201 to take
			// the registered email back.
			startActivityForResult(regist, 100);
			break;
		case R.id.ib_login_login:
			// 提交登陆操作
			login();
			break;
		case R.id.tv_login_by_qq:
			// 使用第三方登录
			loginByQQ();
			break;
		case R.id.tv_login_by_sina:
			loginBySina();
			break;
		case R.id.btn_title_bar_back:
			// 退回到上一个界面
			finish();
			break;

		default:
			break;
		}
	}

	private void loginBySina() {
		// Authorization opens only when both the stored token and the stored secret are empty; if
		// either is present, the stored identity is reused through loginSina.
		if(TextUtils.isEmpty(AuthoSharePreference.getToken(this)) && TextUtils.isEmpty(AuthoSharePreference.getSecret(this))) {
			// 注意，此处是指从登录页 进入授权页
			Intent i = new Intent(LoginActivity.this, AuthorizeActivity.class);
			Bundle b = new Bundle();
			b.putString("msg1", "");
			i.putExtras(b);
			// Authorization answers with resultCode 206 and a uid, which onActivityResult passes
			// on to loginByOther.
			startActivityForResult(i, 205);
		} else {
			// 使用第三方获取到的身份信息登录
			loginSina();
		}
	}

	/**
	 * 新浪登录
	 */
	private void loginSina() {
		// Configures the Weibo singleton with an OAuth2 header and an access token built from the
		// stored token, then posts the stored uid as a "sina" login.
		Utility.setAuthorization(new Oauth2AccessTokenHeader());
		
		final String token = AuthoSharePreference.getToken(this);
		
		AccessToken accessToken = new AccessToken(token, "YOUR_SINA_CONSUMER_SECRET");
		Weibo.getInstance().setAccessToken(accessToken);
		final String uid = AuthoSharePreference.getUid(this);
		
		loginByOther(uid, "sina");
	}

	/**
	 * 使用第三方方式登陆
	 * 
	 * @param uid
	 */
	private void loginByOther(final String uid, final String from) {
		// One Message is obtained up front and shared by every branch below; each branch sends it
		// at most once.
		final Message msg = mHandler.obtainMessage(WARNING);

		/** 检查网络 **/
		boolean checkNet = ToolUtils.checkNet(LoginActivity.this);
		if (!checkNet) {
			msg.arg1 = R.string.net_fail;
			mHandler.sendMessage(msg);
		} else {
			// uid is the provider's id (the Weibo uid or the QQ openid), and from names the
			// provider, "sina" or "qq" in the calls shown.
			LoginByOtherTrans loginByOtherTrans = new LoginByOtherTrans(uid, from);
			loginByOtherTrans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
				@Override
				public void onError(
						InternetTrans<String> baseHttpConnect,
						Exception exception) {
					progressDialog.dismiss();
					msg.arg1 = R.string.server_fail;
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(
						InternetTrans<String> baseHttpConnect) {
					// The body is parsed without an isSuccess check; a reply that is not valid
					// JSON or lacks an int "code" lands in the catch and shows login_fail.
					String result = baseHttpConnect.getResult();
					progressDialog.dismiss();
					
					System.out.println("注册的返回数据--"+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						switch (code) {
						// 不存在
						case 0:
							// Code 0: no account is linked to this provider id, so registration
							// opens carrying the provider type, the uid and this screen's own
							// "from".
							Intent improve = new Intent(LoginActivity.this, RegistActivity.class);
							improve.putExtra("type", from);
							improve.putExtra("uid", uid);
							improve.putExtra("from", mFrom);
							startActivity(improve);
							break;
						// 身份合法
						case 1:
							// The user fields arrive as a JSON string under "result", so that
							// string is parsed a second time.
							JSONObject userObj = new JSONObject(jsonObject.getString("result"));
							UserEntity userEntity = new UserEntity();
							userEntity.name = userObj.getString("name");
							// The main user: parent id "0", user id the account id, as the email login gives.
							userEntity.pId = "0";
							userEntity.uId = userObj.getString("userid");
							userEntity.sex = userObj.getString("sex");
							userEntity.birthday = userObj.getString("birthday");
							userEntity.linkurl = userObj.getString("linkurl");
							MainApplication.ISLOGIN = true;
							MainApplication.ACCOUNT_ID = userObj.getString("userid");
							MainApplication.ACCOUNT_TYPE = userObj.getString("type");
							MainApplication.DEFAULT_USER = userEntity;
							MainApplication.CURRENT_USER = userEntity;
							// With a caller page only the success toast is shown; otherwise
							// USER_NAME is set and UserCenter opens. In both cases this screen
							// finishes.
							if (mFrom != null && !"".equals(mFrom)) {
								msg.arg1 = R.string.login_success;
								mHandler.sendMessage(msg);
							} else {
								MainApplication.USER_NAME = userEntity.name;
								Intent inte = new Intent(LoginActivity.this, UserCenter.class);
								startActivity(inte);
							}
							finish();
							break;
						// 身份非法
						default:
							msg.arg1 = R.string.login_fail;
							mHandler.sendMessage(msg);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1 = R.string.login_fail;
						mHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void onBeginConnect(
						InternetTrans<String> baseHttpConnect) {
					progressDialog.show();
				}
			});
			loginByOtherTrans.doPost();
		}
	}

	/**
	 * 登陆操作
	 */
	private void login() {
		// Both values are trimmed before validation, so input made only of spaces counts as empty.
		email = mEnterEmail.getText().toString().trim();
		password = mEnterPsw.getText().toString().trim();
		// 邮箱不能为空
		if (email != null && !"".equals(email)) {
			if (password != null && !"".equals(password)) {
				// The checks run in a fixed order: empty email, then empty password, then format;
				// only the first failure is reported.
				if (!email.matches(EMAIL_REGEX)) {
					showToast("邮箱格式不正确", Toast.LENGTH_SHORT);
				} else {
					// 登录操作
					doLogin(email, password);
				}
			} else {
				showToast("密码不能为空", Toast.LENGTH_SHORT);
			}
		} else {
			showToast("邮箱不能为空", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 执行登录操作
	 * 
	 * @param email
	 * @param password
	 */
	private void doLogin(final String email, final String password) {
		boolean checkNet = ToolUtils.checkNet(LoginActivity.this);
		if (!checkNet) {
			Message msg = mHandler.obtainMessage(WARNING);
			msg.arg1 = R.string.net_fail;
			mHandler.sendMessage(msg);
		} else {
			// Declared final so the listener below can repost this same LoginTrans when a request
			// fails.
			final LoginTrans loginTrans = new LoginTrans(email, password);
			loginTrans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					final Message msg = mHandler.obtainMessage(WARNING);
					progressDialog.dismiss();
					msg.arg1 = R.string.server_fail;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					final Message msg = mHandler.obtainMessage(WARNING);
					// isSuccess false means the request itself failed, and it goes to the retry
					// branch; only a successful request reaches the JSON parsing.
					if (baseHttpConnect.isSuccess()) {
						progressDialog.dismiss();
						cancelToast();
						String result = baseHttpConnect.getResult();
						try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							// The dialog was already dismissed above, so any code other than -1,
							// -2, -3 or 1 ends with no message at all.
							switch (code) {
							case -1:
								msg.arg1 = R.string.no_email_record;
								mHandler.sendMessage(msg);
								break;
							case -2:
								msg.arg1 = R.string.wrong_psw;
								mHandler.sendMessage(msg);
								break;
							case -3:
								msg.arg1 = R.string.email_dismatch;
								mHandler.sendMessage(msg);
								break;
							// 登陆正确
							case 1:
								MainApplication.ISLOGIN = true;
								UserEntity entity = new UserEntity();
								entity.name = object.getString("name");
								entity.birthday = object.getString("birthday");
								entity.sex = object.getString("sex");
								// Unlike the third-party path, which fixes pid at "0", the parent
								// id here comes from the reply.
								entity.pId = object.getString("pid");
								entity.uId = object.getString("userid");
								entity.linkurl = object.getString("linkurl");
								MainApplication.ACCOUNT_ID = object.getString("userid");
								MainApplication.ACCOUNT_TYPE = object.getString("type");
								MainApplication.DEFAULT_USER = entity;
								MainApplication.CURRENT_USER = entity;
								// A caller page gets only a toast and finish(); rememberPsw runs
								// only on the UserCenter branch, so stored credentials stay
								// unchanged here.
								if (mFrom != null && !"".equals(mFrom)) {
									msg.arg1 = R.string.login_success;
									mHandler.sendMessage(msg);
									finish();
								} else {
									// 记住用户名和密码
									rememberPsw();
									MainApplication.USER_NAME = entity.name;
									Intent intent = new Intent(LoginActivity.this, UserCenter.class);
									startActivity(intent);
									// 清空界面
									for (Activity activity : MainApplication.HISTORY_ACTIVITY) {
										if (activity != null) {
											activity.finish();
										}
									}
									MainApplication.HISTORY_ACTIVITY.clear();
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 解析错误
							msg.arg1 = R.string.login_fail;
							mHandler.sendMessage(msg);
						}
					} else {
						// 请求失败，重新请求5次，若5次都失败，则提示登录失败
						if (times < 5) {
							loginTrans.doPost();
							times++;
						} else {
							times = 0;
							progressDialog.dismiss();
							msg.arg1 = R.string.login_fail;
							mHandler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onBeginConnect(
						InternetTrans<String> baseHttpConnect) {
					progressDialog.show();
				}
			});
			loginTrans.doPost();
		}
	}

	/**
	 * 记住密码操作
	 */
	protected void rememberPsw() {
		// Saves the email and the current tick state. When ticked, it stores an account row with
		// the password as entered and pId set to the account id just taken from the reply; when
		// not ticked, it deletes the row for this email.
		editor.putString("email", email);
		editor.putBoolean("isRemember", mRememberCheck.isChecked());
		editor.commit();
		if (mRememberCheck.isChecked()) {
			AccountEntity accountEntity = new AccountEntity();
			accountEntity.name = email;
			accountEntity.password = password;
			accountEntity.pId = MainApplication.ACCOUNT_ID;
			accountDao.insertAccount(accountEntity);
		} else {
			accountDao.deleteByEmail(email);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册页调转过来时
		if (resultCode == 201 && data != null) {
			mEnterEmail.setText(data.getStringExtra("email"));
			mEnterPsw.setText("");
		} else if(resultCode == 206 && data != null) {
			String uid = data.getStringExtra("uid");
			System.out.println("授权成功, 返回到登录页面--" + uid);
			
			loginByOther(uid, "sina");
		}
	}

	// ////////////////////////腾讯登陆///////////////////////////////////////
	private Handler mTencentHandler;

	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String SCOPE = "all";
	private Tencent mTencent;

	private void loginByQQ() {
		// A new Tencent instance and a new handler are created on every tap. Login starts only
		// when no valid session exists, so with a valid session the tap does nothing more.
		mTencent = Tencent.createInstance(APP_ID,
				this);
		mTencentHandler = new Handler();
		if (!mTencent.isSessionValid()) {

			// BaseUiListener.onComplete reads the openid and calls loginByOther on its own.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {

				}
			};
			mTencent.login(this, SCOPE, listener);
		}
	}

	/**
	 * Receives the result of the QQ login screen: on success it reads "openid" and posts it as a
	 * "qq" login, and a reply without openid only prints the stack trace. Error and cancel show a
	 * toast.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			System.out.println("response.toString()==" + response.toString());
			try {
				String openid = response.getString("openid");
				System.out.println("QQ授权成功 openid = " + openid);
				loginByOther(openid, "qq");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		protected void doComplete(JSONObject values) {

			try {
				String openid = values.getString("openid");
				System.out.println("QQ授权成功 openid = " + openid);

				loginByOther(openid, "qq");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onError(UiError e) {
			Toast.makeText(
					LoginActivity.this,
					"onError:" + "code:" + e.errorCode + ", msg:"
							+ e.errorMessage + ", detail:" + e.errorDetail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "onCancel",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts a long toast through mTencentHandler, which is assigned only in loginByQQ, so
	 * loginByQQ must have run before any result is shown.
	 */
	private void showResult(final String base, final String msg) {
		mTencentHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LoginActivity.this, base + "/r/n" + msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Request listener for Tencent API calls: each exception callback goes to showResult, and a
	 * completed reply is shown and also checked for re-authorization.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(final JSONObject response, Object state) {
			showResult("IRequestListener.onComplete:", response.toString());
			System.out.println("IRequestListener.onComplete:" + response.toString());
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				int ret = response.getInt("ret");
				// When ret equals 100030 and the listener was built with needReAuth, reAuth is
				// posted to the UI thread with the original scope and a fresh BaseUiListener, so a
				// successful re-auth leads into the "qq" login again.
				if (ret == 100030 && mNeedReAuth) {
					Runnable r = new Runnable() {

						@Override
						public void run() {
							mTencent.reAuth(LoginActivity.this, mScope, new BaseUiListener());
						}
					};
					LoginActivity.this.runOnUiThread(r);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without an int "ret" is logged in full and no re-authorization happens.
				Log.e("toddtest", response.toString());
			}
		}

		@Override
		public void onIOException(final IOException e, final Object state) {
			showResult("IRequestListener.onIOException:", e.getMessage());
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {
			showResult("IRequestListener.onMalformedURLException",
					e.toString());
		}

		@Override
		public void onJSONException(final JSONException e, final Object state) {
			showResult("IRequestListener.onJSONException:", e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			showResult("IRequestListener.onConnectTimeoutException:",
					e.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			showResult("IRequestListener.SocketTimeoutException:",
					e.getMessage());
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			showResult("IRequestListener.onUnknowException:", e.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e,
				Object state) {
			showResult("IRequestListener.HttpStatusException:",
					e.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			showResult(
					"IRequestListener.onNetworkUnavailableException:",
					e.getMessage());
		}
	}

}
