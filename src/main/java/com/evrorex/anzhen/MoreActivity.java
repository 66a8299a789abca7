/*
 * Shows the "more" screen. Its rows open the about and feedback screens or start an update check,
 * and the title-bar back button finishes the activity. The update check first checks the network,
 * then posts the app version through CheckUpdateTrans. Its listener shows the progress dialog when
 * the connection begins and dismisses it on error or completion. On completion it reads the JSON
 * code: -1 offers a download dialog, 1 reports the app is current, and any other code reports
 * failure. Every status text goes through mHandler as a WARNING message whose obj is the string to
 * toast.
 */
package com.evrorex.anzhen;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.CheckUpdateTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements OnClickListener {
	private Button mBack;
	private RelativeLayout mAbout;
	private RelativeLayout mSuggest;
	private RelativeLayout mUpdate;
	private RelativeLayout mBand;
	private ProgressDialog progress;
	/**
	 * The message type the handler turns into a short toast, using msg.obj as the text.
	 */
	protected static final int WARNING = 20;
	/**
	 * Built while the activity is constructed, so it is bound to that thread's looper. Transfer
	 * callbacks can therefore post toasts through it rather than showing them directly.
	 */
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
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		MainApplication.HISTORY_ACTIVITY.add(this);
		initView();

	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		TextView name = (TextView) findViewById(R.id.tv_title_bar_name);
		name.setText(R.string.more);
		Button mSkip = (Button) findViewById(R.id.btn_title_bar_skip);
		mSkip.setVisibility(View.GONE);
		progress = new ProgressDialog(this);
		mAbout = (RelativeLayout) findViewById(R.id.layout_more_about);
		mSuggest = (RelativeLayout) findViewById(R.id.layout_more_suggest);
		mUpdate = (RelativeLayout) findViewById(R.id.layout_more_update);
		mBand = (RelativeLayout) findViewById(R.id.layout_more_band);
		mBack.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mSuggest.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mBand.setOnClickListener(this);

	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.layout_more_about:
			intent = new Intent(MoreActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_more_suggest:
			intent = new Intent(MoreActivity.this, FeelBackActivit.class);
			startActivity(intent);
			break;
		case R.id.layout_more_update:
			checkUpdate();
			break;
		case R.id.btn_title_bar_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 检测程序是否升级
	 */
	private void checkUpdate() {

		// One message is obtained per check and shared by the offline branch and the listener
		// callbacks. Each path fills in obj and sends it at most once.
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if (!checkNet) {
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			String version = ToolUtils.getAppVersion(this);
			CheckUpdateTrans checkUpdateTrans = new CheckUpdateTrans(version);
			checkUpdateTrans
					.setOnTransListener(new OnTransListener<String>() {

						public void onError(
								InternetTrans<String> baseHttpConnect,
								Exception exception) {
							progress.dismiss();
							msg.obj = "服务器异常";
							mHandler.sendMessage(msg);
						}

						public void onComplete(
								InternetTrans<String> baseHttpConnect) {
							progress.dismiss();
							String result = baseHttpConnect.getResult();
							JSONObject jsonResult=null;
							try {
								jsonResult = new JSONObject(result);
								// The code arrives as a JSON string and is converted to an int.
								// For example, "-1" selects the update branch and "1" the
								// up-to-date branch.
								int code = Integer.valueOf(jsonResult.getString("code"));
								switch (code) {
								case -1:
									// For the -1 code, "result" holds a JSON array encoded as a
									// string. The download URL is read from its first element.
									JSONArray array = new JSONArray(jsonResult.getString("result"));
									JSONObject jsonObject = array.getJSONObject(0);
									String url = jsonObject.getString("download");
									showUpdateDialog(url);
									break;
								case 1:
									msg.obj = "已经是最新版本";
									mHandler.sendMessage(msg);
									break;
								default:
									msg.obj = "获取数据失败";
									mHandler.sendMessage(msg);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onBeginConnect(
								InternetTrans<String> baseHttpConnect) {
							progress.show();
						}
					});
			checkUpdateTrans.doPost();
		}
	}

	/**
	 * The yes button sends an ACTION_VIEW intent for the URL, so the system chooses which app
	 * opens the download link. The no button does nothing beyond closing the dialog.
	 */
	protected void showUpdateDialog(final String url) {
		Builder builder = new Builder(this);
		builder.setTitle("版本更新");
		builder.setMessage("检测到新版本, 是否更新?");
		builder.setPositiveButton(R.string.yes,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW);
						Uri data = Uri.parse(url);
						intent.setData(data);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.no,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 不更新什么都不做
					}
				});
		builder.create().show();
	}

}
