/*
 * Sends a password-reset request for a validated email and shows the server's answer as a toast.
 * The tap handler validates the field, then runs ResetPswTrans with a progress dialog. The
 * listener maps the numeric reply to a message string and posts it to mHandler.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.ResetPswTrans;

/**
 * 重置密码
 */
public class ResetPswActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Messages with this code carry the toast text in obj rather than a resource id.
	 */
	protected static final int WARNING = 202;
	public static final String EMAIL_REGEX = "^[a-zA-Z0-9][\\w.+-]*@[\\w-][\\w.-]*\\.[a-zA-Z]+$";
	private Button mSend;
	private EditText mEmail;
	private ProgressDialog progress;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WARNING:
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_psw);
		
		MainApplication.HISTORY_ACTIVITY.add(this);
		
		initView();
	}
	private void initView() {
		Button back = (Button) findViewById(R.id.btn_title_bar_back);
		back.setOnClickListener(this);
		Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
		skip.setVisibility(View.GONE);
		TextView tvTitleName = (TextView) findViewById(R.id.tv_title_bar_name);
		tvTitleName.setText(R.string.reset_psw);

		progress = new ProgressDialog(this);
		mSend = (Button) findViewById(R.id.btn_reset_psw_send);
		mEmail = (EditText) findViewById(R.id.et_reset_email);

		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_reset_psw_send:
			commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void commit() {
		String email = mEmail.getText().toString().trim();
		// Uses the same email pattern as registration; an empty field and a malformed address get
		// separate toasts.
		if ("".equals(email)) {
			showToast("邮箱不能为空", Toast.LENGTH_SHORT);
			return;
		} else if (!email.matches(EMAIL_REGEX)) {
			showToast(R.string.email_dismatch, Toast.LENGTH_SHORT);
			return;
		}

		ResetPswTrans trans = new ResetPswTrans(email);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

			@Override
			public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
				Message message = mHandler.obtainMessage(WARNING);
				progress.dismiss();
				message.obj = "服务器异常";
				mHandler.sendMessage(message);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				Message message = mHandler.obtainMessage(WARNING);
				progress.dismiss();
				// The dialog is dismissed first in every case. A completed but unsuccessful
				// transfer shows no toast.
				if (baseHttpConnect.isSuccess()) {
					String result = baseHttpConnect.getResult();
					// The reply is read as a bare integer. Codes 1, -1, -2 and -3 each post their
					// own text; any other code shows nothing.
					int code = Integer.valueOf(result);
					switch (code) {
					case 1:
						message.obj = "邮件发送成功, 请注意查收";
						mHandler.sendMessage(message);
						break;
					case -1:
						message.obj = "邮箱没有注册记录";
						mHandler.sendMessage(message);
						break;

					case -2:
						message.obj = "邮箱格式不正确";
						mHandler.sendMessage(message);
						break;

					case -3:
						message.obj = "邮件发送失败";
						mHandler.sendMessage(message);
						break;
					default:
						break;
					}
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
