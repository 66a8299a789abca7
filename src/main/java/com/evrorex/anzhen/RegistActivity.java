/*
 * Collects and validates a registration form, then sends it to the server in one of two modes
 * chosen by the "type" extra. With no type the form registers a new account and hands the email
 * back to the caller. With a type it completes the profile for the passed uid and, on success,
 * fills the session fields in MainApplication. Pop-up lists set the user type and link choice, the
 * wheel tool sets the birthday, and the agreement screen's result ticks or clears the consent box.
 * Network callbacks report their outcome by posting a string resource id to mHandler.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.adapter.ChangeUrlAdapter;
import com.evrorex.anzhen.adapter.RegistTypeAdapter;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.ImproveTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.RegistTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.wheelview.ShowWheelViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	/** 邮箱判断正则 */
	public static final String EMAIL_REGEX = "^[a-zA-Z0-9][\\w.+-]*@[\\w-][\\w.-]*\\.[a-zA-Z]+$";
	/** 密码判断正则 */
	public static final String PASSWORD_REGEX = "^[a-zA-Z0-9_]+$";

	/**
	 * These view fields are bound in initView, which onCreate calls after reading the intent
	 * extras, so every handler below assumes they are already set.
	 */
	private Button mBirthday ,mCommit ;
	private RelativeLayout mChangeType, mChangeUrl;
	private EditText mEmail, mName, mPassWord, mConfirmPsw;
	private TextView mTypeName ,mUrlName;
	private RadioButton mMale, mFemale;
	private LinearLayout mAgreement ;

	private ListView mTypeList, mUrlList;
	private PopupWindow mTypePop, mUrlPop;
	private RegistTypeAdapter mAdapter;

	/**
	 * The user-type pop-up shows these labels by list position, and checkAndCommit maps them back
	 * to "1", "2" and "3" by exact text, so the two lists must keep the same wording.
	 */
	private static final String[] TYPES = new String[] { "个人用户", "家庭用户", "专业用户" };

	private ProgressDialog progressDialog;
	/** 登陆成功的uid */
	private String mUid;

	/**
	 * Both doCommit listeners set arg1 to a string resource id and send it here. regist_success is
	 * shown with a plain Toast, and every other id goes through showToast.
	 */
	protected static final int WARNING = 20;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WARNING:
				if (msg.arg1 == R.string.regist_success) {
					Toast.makeText(RegistActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
				} else {
					showToast(msg.arg1, Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * When this is non-empty the screen is in the profile-completion mode: it sets the title text
	 * and the commit label, and selects the ten-argument doCommit.
	 */
	private String mType;
	private CheckBox mAgree;
	/** 从什么界面跳转过来的 */
	private String mFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist);
		
		MainApplication.HISTORY_ACTIVITY.add(this);

		Intent intent = getIntent();
		if (intent != null) {
			mUid = intent.getStringExtra("uid");
			mType = intent.getStringExtra("type");
			mFrom = intent.getStringExtra("from");
			
		}

		initView();

		initList();
	}

	private void initView() {
		Button mBack = (Button) findViewById(R.id.btn_title_bar_back);
		mBack.setOnClickListener(this);
		TextView mTitleName = (TextView) findViewById(R.id.tv_title_bar_name);
		// The same non-empty test on mType is repeated in checkAndCommit; both places must agree
		// for the title to match the request that is sent.
		if (mType != null && !"".equals(mType)) {
			mTitleName.setText(R.string.improve);
		} else {
			mTitleName.setText(R.string.regist);
		}
		findViewById(R.id.btn_title_bar_skip).setVisibility(View.GONE);
		
		progressDialog = new ProgressDialog(this);

		mChangeType = (RelativeLayout) findViewById(R.id.layout_regist_type);
		mTypeName = (TextView) findViewById(R.id.tv_regist_user_type);
		mEmail = (EditText) findViewById(R.id.et_regist_email);
		mName = (EditText) findViewById(R.id.et_regist_name);
		mPassWord = (EditText) findViewById(R.id.et_regist_psw);
		mConfirmPsw = (EditText) findViewById(R.id.et_regist_confirm_psw);
		mMale = (RadioButton) findViewById(R.id.rb_regist_male);
		mFemale = (RadioButton) findViewById(R.id.rb_regist_female);
		mBirthday = (Button) findViewById(R.id.btn_regist_birthday);
		mCommit = (Button) findViewById(R.id.btn_regist_commit);
		mChangeUrl = (RelativeLayout) findViewById(R.id.layout_regist_link);
		mUrlName = (TextView) findViewById(R.id.tv_regist_url_name);
		if (mType != null && !"".equals(mType)) {
			mCommit.setText(R.string.complete);
		}
		mAgree = (CheckBox) findViewById(R.id.cb_regist_agreement);
		mAgreement = (LinearLayout) findViewById(R.id.layout_regist_agreement);

		mChangeUrl.setOnClickListener(this);
		mChangeType.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mAgreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_regist_type:
			changeType();
			break;
		case R.id.btn_regist_birthday:
			selectBirthday();
			break;
		case R.id.layout_regist_link:
			changeUrl();
			break;
		case R.id.layout_regist_agreement:
			Intent intent = new Intent(RegistActivity.this, AgreementActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_regist_commit:
			checkAndCommit();
			break;

		case R.id.btn_title_bar_back:
			finish();
			break;

		default:
			break;

		}

	}

	/**
	 * 提交
	 */
	private void checkAndCommit() {
		
		// The type code stays "1" when the label matches none of the three, for example while the
		// initial text is unchanged.
		String userType = mTypeName.getText().toString();
		String type = "1";
		if ("个人用户".equals(userType)) {
			type = "1";
		} else if ("家庭用户".equals(userType)) {
			type = "2";
		} else if ("专业用户".equals(userType)) {
			type = "3";
		}
		
		String email = mEmail.getText().toString().trim();
		// The checks run in form order and stop at the first failure, so only one toast appears
		// per tap.
		if ("".equals(email)) {
			showToast("邮箱不能为空", Toast.LENGTH_SHORT);
			return;
		}else if (!email.matches(EMAIL_REGEX)) {
			showToast(R.string.email_dismatch, Toast.LENGTH_SHORT);
			return;
		}
		
		String uname = mName.getText().toString().trim();
		if ("".equals(uname)) {
			showToast("姓名不能为空", Toast.LENGTH_SHORT);
			return;
		}
		
		// Sex is "1" unless the female button is checked. With neither button checked, the value
		// still falls back to "1".
		String sex = "1";
		if (mMale.isChecked()) {
			sex = "1";
		}else if (mFemale.isChecked()) {
			sex = "0";
		}
		
		String birthday = mBirthday.getText().toString().trim();
		// The birthday counts as missing while the button still shows its placeholder text;
		// selectBirthday replaces that text with the picked date.
		if ("点击选择出生日期".equals(birthday)) {
			showToast("请选择出生日期", Toast.LENGTH_SHORT);
			return;
		}
		
		// Link code "0" is used until a link row is picked. changeUrl stores the row's code in the
		// label's tag, so picking the second row sends "1".
		String linkurl = "0";
		Object tag = mUrlName.getTag();
		if(tag != null){
			linkurl =(String) tag;
		}
		
		// The password is not trimmed, unlike email and name. The length must be 6 to 20: a
		// 5-character password is rejected and a 20-character one passes.
		String pwd = mPassWord.getText().toString();
		if ("".equals(pwd)) {
			showToast("密码不能为空", Toast.LENGTH_SHORT);
			return;
		}else if (pwd.length()<6 || pwd.length()>20) {
			showToast("密码长度不正确", Toast.LENGTH_SHORT);
			return;
		}
		
		String confirmPsw = mConfirmPsw.getText().toString();
		if ("".equals(confirmPsw)) {
			showToast("请输入确认密码", Toast.LENGTH_SHORT);
			return;
		}else if (!pwd.equals(confirmPsw)) {
			showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
			return;
		}
		
		if (!mAgree.isChecked()) {
			showToast("请阅读并同意用户协议", Toast.LENGTH_SHORT);
			return;
		}
		
		// Connectivity is checked only after every field passes, so field errors show even when
		// offline.
		boolean isNet = ToolUtils.checkNet(this);
		if (!isNet) {
			showToast(R.string.net_fail, Toast.LENGTH_LONG);
			return;
		}
		

		if (mType != null && !"".equals(mType)) {
			doCommit(type, email, uname, sex, birthday, pwd, confirmPsw, linkurl ,mUid ,mType);
		} else {
			doCommit(type, email, uname, sex, birthday, pwd, confirmPsw, linkurl);
		}
	}
	
	/**
	 * 完善信息
	 */
	private void doCommit(final String type, final String email, final String uname, final String sex, final String birthday, String pwd, String confirmPsw,
			String linkurl,final String mUid ,String mType) {
		// Replies of three or more characters are parsed as JSON with an integer "code" and an
		// integer "result" used as the account id; any other code, or a reply that is not such
		// JSON, shows regist_fail. Shorter replies are bare status codes.
		final ImproveTrans trans = new ImproveTrans(type, email, uname, pwd, confirmPsw, sex, birthday, linkurl ,mUid ,mType);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

			@Override
			public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
				progressDialog.dismiss();
				Message msg = mHandler.obtainMessage(WARNING);
				msg.arg1 = R.string.regist_fail;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				Message msg = mHandler.obtainMessage(WARNING);
				String result = baseHttpConnect.getResult();
				System.out.println("完善信息成功 == " + result);
				if (result.length()>2) {
					// regist_fail is set before parsing, so it stays in place unless code is 1.
					msg.arg1 = R.string.regist_fail;
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code==1) {
							UserEntity entity = new UserEntity();
							String accountId = String.valueOf(jsonObject.getInt("result"));
							msg.arg1 = R.string.regist_success;
							entity.name = uname;
							// The main user: parent id "0", user id the account id, as the email login gives.
							entity.pId = "0";
							entity.uId = accountId;
							entity.sex = sex;
							entity.birthday = birthday;
							
							// Success stores the account in the shared MainApplication fields, so
							// later screens see a logged-in user with this entity as both default
							// and current user.
							MainApplication.ISLOGIN = true;
							MainApplication.ACCOUNT_ID = accountId;
							MainApplication.ACCOUNT_TYPE = type ;
							//默认登陆信息
							MainApplication.DEFAULT_USER = entity ;
							//当前登陆成功信息
							MainApplication.CURRENT_USER = entity ;
							
							// With no "from" extra the user name is stored and UserCenter opens
							// while this screen stays. With a "from" extra the toast becomes
							// login_success and this screen finishes.
							if (mFrom == null || "".equals(mFrom)) {
								MainApplication.USER_NAME = uname;
								Intent intent = new Intent(RegistActivity.this, UserCenter.class);
								startActivity(intent);
							} else {
								msg.arg1 = R.string.login_success;
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Bare codes: "0" means failure, "-1" means the email exists, and "-2" means
					// the email format was rejected.
					if ("0".equals(result)) {
						msg.arg1 = R.string.regist_fail;
					} else if ("-1".equals(result)) {
						msg.arg1 = R.string.email_exist;
					} else if ("-2".equals(result)) {
						msg.arg1 = R.string.email_dismatch;
					} 
				}
				mHandler.sendMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
				progressDialog.show();
			}
		});
		trans.doPost();

	}

	/**
	 * 注册
	 */
	private void doCommit(final String type, final String email, final String uname, final String sex, final String birthday, String pwd, String confirmPsw,
			String linkurl) {
		// Registration mode: the reply must be JSON with a "code" field, read here as a string.
		// Unparseable replies show regist_fail.
		RegistTrans trans = new RegistTrans(type, email, uname, pwd, confirmPsw, sex, birthday, linkurl);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

			@Override
			public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
				progressDialog.dismiss();
				Message msg = mHandler.obtainMessage(WARNING);
				msg.arg1 = R.string.regist_fail;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				Message msg = mHandler.obtainMessage(WARNING);
				String result = baseHttpConnect.getResult();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if ("1".equals(code)) {
						msg.arg1 = R.string.regist_success;
						// On code "1" the caller receives result 201 with the registered email,
						// and this screen closes. The success toast is still posted through
						// mHandler.
						Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
						intent.putExtra("email", email);
						setResult(201, intent);
						finish();
					} else if ("0".equals(code)) {
						msg.arg1 = R.string.regist_fail;
					} else if ("-1".equals(code)) {
						msg.arg1 = R.string.email_exist;
					} else if ("-2".equals(code)) {
						msg.arg1 = R.string.email_dismatch;
					} else {
						msg.arg1 = R.string.regist_fail;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = R.string.regist_fail;
				}
				mHandler.sendMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
				progressDialog.show();
			}
		});
		trans.doPost();

	}

	/**
	 * 选择出生日期
	 */
	private void selectBirthday() {
		// The wheel is shown first and its listener set right after. The chosen date string
		// becomes the button text that checkAndCommit later reads as the birthday.
		ShowWheelViewTool.showWheelView(this);
		ShowWheelViewTool.setSureClickListener(new ShowWheelViewTool.OnSureClickListener() {
			@Override
			public void getDate(String date) {
				mBirthday.setText(date);
			}
		});
	}

	/**
	 * Each map holds a single label-to-code entry. initList fills the list from onCreate, before
	 * the pop-up adapter is given it.
	 */
	private List<Map<String, String>> urlList = new ArrayList<Map<String, String>>();

	private void changeUrl() {
		// The pop-up is built once, on the first tap, with the anchor row's current width. Later
		// taps only show it again.
		if (mUrlPop == null) {
			mUrlList = new ListView(getApplicationContext());
			ChangeUrlAdapter mUrlAdapter = new ChangeUrlAdapter(this);
			mUrlAdapter.setList(urlList);
			mUrlList.setDivider(null);
			mUrlList.setCacheColorHint(Color.TRANSPARENT);
			mUrlList.setVerticalScrollBarEnabled(false);
			mUrlList.setAdapter(mUrlAdapter);
			mUrlList.setBackgroundResource(R.drawable.login_enter_bg);

			mUrlPop = new PopupWindow(mUrlList, mChangeUrl.getWidth(), LayoutParams.WRAP_CONTENT, true);
			mUrlPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_enter_bg));
			mUrlPop.showAsDropDown(mChangeUrl);

			mUrlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each row's map has one entry. Its key becomes the visible label, and its
					// value is kept in the tag for checkAndCommit.
					Map<String, String> map = urlList.get(position);
					Set<Map.Entry<String, String>> entrySet = map.entrySet();
					Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
					Map.Entry<String, String> next = iterator.next();
					String key = next.getKey();
					String value = next.getValue();
					mUrlName.setText(key);
					mUrlName.setTag(value);
					mUrlPop.dismiss();
				}
			});

			mUrlList.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On a finger lift whose y falls outside the list's top and bottom, the pop-up
					// closes. Returning false leaves the event to the list, so row clicks still
					// work.
					int listViewTop = mUrlList.getTop();
					int listViewBottom = mUrlList.getBottom();
					float y = event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < listViewTop || y > listViewBottom) {
							mUrlPop.dismiss();
						}
					}
					return false;
				}
			});

		} else {
			mUrlPop.showAsDropDown(mChangeUrl);
		}
	}

	/**
	 * Two link choices are added in display order with codes "0" and "1"; the row position in
	 * changeUrl indexes into this order.
	 */
	private void initList() {
		Map<String, String> linkurl = new HashMap<String, String>();
		linkurl.put("默认", "0");
		urlList.add(linkurl);
		linkurl = new HashMap<String, String>();
		linkurl.put("中国心血管病防治信息网", "1");
		urlList.add(linkurl);
	}

	private void changeType() {

		// Same lazy build as changeUrl. Here a row click writes TYPES[position] into the type
		// label.
		if (mTypePop == null) {
			mTypeList = new ListView(getApplicationContext());
			mAdapter = new RegistTypeAdapter(this);
			mTypeList.setDivider(null);
			mTypeList.setCacheColorHint(Color.TRANSPARENT);
			mTypeList.setVerticalScrollBarEnabled(false);
			mTypeList.setAdapter(mAdapter);
			mTypeList.setBackgroundResource(R.drawable.login_enter_bg);

			mTypePop = new PopupWindow(mTypeList, mChangeType.getWidth(), LayoutParams.WRAP_CONTENT, true);
			mTypePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_enter_bg));
			mTypePop.showAsDropDown(mChangeType);

			mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mTypeName.setText(TYPES[position]);
					mTypePop.dismiss();
				}
			});

			mTypeList.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int listViewTop = mTypeList.getTop();
					int listViewBottom = mTypeList.getBottom();
					float y = event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < listViewTop || y > listViewBottom) {
							mTypePop.dismiss();
						}
					}
					return false;
				}
			});

		} else {
			mTypePop.showAsDropDown(mChangeType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The agreement screen (request 100) answers 202 to tick the consent box and 201 to clear
		// it. Any other result leaves the box as it was.
		if(resultCode == 202){
			mAgree.setChecked(true);
		}else if(resultCode == 201){
			mAgree.setChecked(false);
		}
	}
}
