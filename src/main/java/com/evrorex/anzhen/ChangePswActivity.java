/*
 * Lets the logged-in account change its password. onCreate builds the screen, adds the activity to
 * MainApplication.HISTORY_ACTIVITY and wires the back and commit buttons. Commit checks the
 * network, then validates the three fields on the device, and only if all pass posts a
 * ChangePswTrans with MainApplication.ACCOUNT_ID. Validation failures show a toast directly. The
 * no-network, failure and success results go as WARNING messages through mHandler, which turns
 * each into a short toast.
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
import com.evrorex.anzhen.http.ChangePswTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;

/**
 * @ClassName: ChangePswActivity @Description:修改密码
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener {

	public static final String PASSWORD_REGEX = "^[a-zA-Z0-9_]+$";// 密码正则表达式

	// 返回
	private Button mBack;
	// 标题栏名称
	private TextView mTitleName;
	// 源密码
	private EditText mOrignalPsw;
	// 重置密码
	private EditText mNewPsw;
	// 重置密码确认
	private EditText mConfirmPsw;
	// 提交
	private Button mCommit;
	// 显示进度条
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_psw);

		MainApplication.HISTORY_ACTIVITY.add(this);

		initView();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		// 隐藏跳过按钮
		Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
		skip.setVisibility(View.GONE);
		mTitleName = (TextView) findViewById(R.id.tv_title_bar_name);
		mTitleName.setText(R.string.change_psw);

		// One dialog is reused for every request: onBeginConnect shows it, and onError or
		// onComplete dismisses it.
		progress = new ProgressDialog(this);

		mOrignalPsw = (EditText) findViewById(R.id.et_change_psw_orignal);
		mNewPsw = (EditText) findViewById(R.id.et_change_psw_psw);
		mConfirmPsw = (EditText) findViewById(R.id.et_change_psw_confirm_psw);

		mCommit = (Button) findViewById(R.id.btn_change_psw_commit);

		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_title_bar_back:// 返回
			finish();
			break;

		case R.id.btn_change_psw_commit:// 提交
			doCommit();
			break;

		default:
			break;
		}
	}

	private void doCommit() {
		// A single message is obtained up front and shared by the no-network branch and the
		// request callbacks; its text is set just before it is sent.
		final Message msg = mHandler.obtainMessage(WARNING);

		boolean hasNet = ToolUtils.checkNet(this);
		if (!hasNet) {
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
			return;
		}

		// Input is trimmed, so a field of only spaces counts as empty, and the length checks below
		// measure the trimmed text.
		String orignal = mOrignalPsw.getText().toString().trim();
		String newPsw = mNewPsw.getText().toString().trim();
		String confirmPsw = mConfirmPsw.getText().toString().trim();

		// Checks run in this order and stop at the first failure; e.g. a 5-character original
		// password with both new fields filled shows the original-length toast even if the new
		// passwords differ.
		if ("".equals(orignal)) {
			showToast("密码不能为空", Toast.LENGTH_SHORT);
		} else if ("".equals(newPsw)) {
			showToast("新密码不能为空", Toast.LENGTH_SHORT);
		} else if ("".equals(confirmPsw)) {
			showToast("确认密码不能为空", Toast.LENGTH_SHORT);
		} else if (orignal.length() < 6 || orignal.length() > 20) {
			showToast("原密码长度不正确", Toast.LENGTH_SHORT);
		} else if (newPsw.length() < 6 || newPsw.length() > 20) {
			showToast("新密码长度不正确", Toast.LENGTH_SHORT);
		} else if (!newPsw.equals(confirmPsw)) {
			showToast("两次新密码输入不一致", Toast.LENGTH_SHORT);
		} else {
			// confirmPsw equals newPsw by now but is still sent as its own argument.
			ChangePswTrans trans = new ChangePswTrans(MainApplication.ACCOUNT_ID,
					orignal, newPsw, confirmPsw);
			trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					progress.dismiss();
					msg.obj = "修改密码失败";
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					progress.dismiss();
					String result = baseHttpConnect.getResult();
					// The response body is read as a bare integer: 1 means success, 0 to -3 mean
					// failure, and any other code shows nothing.
					int code = Integer.parseInt(result);
					switch (code) {
					case 1:// 成功
						msg.obj = "修改密码成功";
						mHandler.sendMessage(msg);
						break;
					case 0:
					case -1:
					case -2:
					case -3:
						msg.obj = "修改密码失败";
						mHandler.sendMessage(msg);
						break;
					default:
						break;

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

	// 处理消息
	protected static final int WARNING = 20;
	/**
	 * The handler binds to the looper of the thread that builds the activity, so queued warnings
	 * are shown there.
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
