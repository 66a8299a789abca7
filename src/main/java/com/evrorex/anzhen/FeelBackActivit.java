/*
 * Collects a suggestion text plus an optional email, QQ number and phone number, checks them
 * locally, and, when ToolUtils reports a network, posts them through AddFeedTrans. Most outcomes
 * (empty suggestion, no network, server error, submit result) are reported by sending a WARNING
 * Message whose obj is the text that mHandler toasts. The three format errors are toasted directly
 * instead. The shared progress dialog is shown when the transfer begins connecting and is
 * dismissed in both the completion and the error callbacks.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.AddFeedTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeelBackActivit extends BaseActivity implements OnClickListener {
	private EditText mSuggest;
	private EditText mEmail;
	private EditText mQQ;
	private EditText mTel;
	private Button mCommit;
	private Button mBack;
	private ProgressDialog progress;
	public static final String EMAIL_REGEX = "^[a-zA-Z0-9][\\w.+-]*@[\\w-][\\w.-]*\\.[a-zA-Z]+$";
	/**
	 * The `what` value for Messages whose obj is a String to toast.
	 */
	protected static final int WARNING = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feel_back);
		MainApplication.HISTORY_ACTIVITY.add(this);
		initView();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		Button mSkip = (Button) findViewById(R.id.btn_title_bar_skip);
		TextView mName = (TextView) findViewById(R.id.tv_title_bar_name);
		mName.setText(R.string.suggest);
		mSuggest = (EditText) findViewById(R.id.et_feel_back);
		mSkip.setVisibility(View.GONE);
		// Created once here and reused by every submit's show and dismiss calls.
		progress = new ProgressDialog(this);
		mEmail = (EditText) findViewById(R.id.et_feel_email);
		mQQ = (EditText) findViewById(R.id.et_feel_qq);
		mTel = (EditText) findViewById(R.id.et_feel_tel);
		mCommit = (Button) findViewById(R.id.btn_feel_commit);
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			this.finish();
			break;
		case R.id.btn_feel_commit:
			doCommit();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order and the first failure stops the submit. The email, QQ and phone checks
	 * apply only when that field is non-empty, so blank optional fields pass. For example a QQ of
	 * "12345" (length 5) is rejected and "123456" passes. A phone number must be 8 to 12
	 * characters long. A single Message is obtained up front, and whichever branch reports fills
	 * in its obj.
	 */
	private void doCommit() {
		final Message msg = mHandler.obtainMessage(WARNING);
		String suggest = mSuggest.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		String qq = mQQ.getText().toString().trim();
		String tel = mTel.getText().toString().trim();
		if ("".equals(suggest)) {
			msg.obj = "请输入您的意见与建议";
			mHandler.sendMessage(msg);
		} else if (email != null && !"".equals(email)&&!email.matches(EMAIL_REGEX)) {
			showToast(R.string.email_dismatch,Toast.LENGTH_SHORT);
		} else if (qq != null && !"".equals(qq)
				&& (qq.length() < 6 || qq.length() > 12)) {
			showToast("QQ号格式不正确", Toast.LENGTH_SHORT);
		} else if (tel != null && !"".equals(tel)
				&& (tel.length() < 8 || tel.length() > 12)) {
			showToast("电话号码格式不正确", Toast.LENGTH_SHORT);
		}else{
			boolean checkNet = ToolUtils.checkNet(this);
			if(!checkNet){
				msg.obj = getResources().getString(R.string.net_fail);
				mHandler.sendMessage(msg);
			}else{
				// The trimmed values are sent as they are, so empty optional fields go out as
				// empty strings.
				AddFeedTrans trans = new AddFeedTrans(suggest, email, qq, tel);
				trans.setOnTransListener(new OnTransListener<String>() {
					
					@Override
					public void onError(InternetTrans<String> baseHttpConnect,
							Exception exception) {
						progress.dismiss();
						msg.obj = "服务器异常";
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void onComplete(InternetTrans<String> baseHttpConnect) {
						progress.dismiss();
						String result = baseHttpConnect.getResult();
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(result);
							// Only a code of 1 produces the success text. Any other code, or a
							// response that cannot be parsed as JSON with an int "code", produces
							// the failure text.
							int code = jsonObj.getInt("code");
							switch (code) {
							case 1:
								msg.obj = "提交成功";
								mHandler.sendMessage(msg);
								break;

								default:
								msg.obj = "提交失败";
								mHandler.sendMessage(msg);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.obj = "提交失败";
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
		}
		
	}
	
	/**
	 * Runs the toasts for WARNING messages sent from doCommit and from the transfer callbacks.
	 * Other `what` values are ignored.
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
