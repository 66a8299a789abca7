/*
 * Shows the app version and an "about" text fetched from the server. onCreate binds the views and
 * writes the version line, then getContent checks connectivity and either posts a warning at once
 * or starts a GetAboutTrans POST. The transfer listener shows the progress dialog when the
 * connection begins and dismisses it on each outcome. It parses the reply and hands either an
 * AboutEntity (SUCCESS) or a warning string (WARNING) to mHandler. The handler makes the view
 * changes: it renders the cleaned HTML and reveals the scroll view, or shows a toast.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.domain.AboutEntity;
import com.evrorex.anzhen.http.GetAboutTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are the two what codes mHandler switches on: SUCCESS carries an AboutEntity in obj,
	 * WARNING carries a String.
	 */
	protected static final int SUCCESS = 200;
	protected static final int WARNING = 100;
	private TextView mVersion;//版本显示
	private TextView mContent;//关于内容
	private ScrollView mScrollView;
	private Button mBack;
	private ProgressDialog progress;

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, normally the main thread. Every view change after a response goes through here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				AboutEntity entity = (AboutEntity) msg.obj;
				// Style blocks and HTML comments are removed so their inner text never reaches
				// Html.fromHtml. [\w\W]+? matches any character, line breaks included, as few as
				// possible. So "<style>p{}</style><p>Hi</p>" becomes "<p>Hi</p>", and two separate
				// comments are removed one by one, not as one span with the text between them.
				String html = entity.content.replaceAll("<style[\\w\\W]+?style>", "");
				String content = html.replaceAll("<!--[\\w\\W]+?-->", "");
				Spanned span = Html.fromHtml(content);
				mContent.setText(span);
				// The content area stays hidden until a successful response arrives.
				mScrollView.setVisibility(View.VISIBLE);
				break;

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
		setContentView(R.layout.about);
		// 初始化
		initView();
		// initView must run first, because initData writes into mVersion, which initView looks up.
		initData();
	}

	private void initData() {
		// 设置版本
		mVersion.setText("当前版本: v" + ToolUtils.getAppVersion(this));
		// 访问网络获得“关于”内容
		getContent();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		TextView name = (TextView) findViewById(R.id.tv_title_bar_name);
		name.setText(R.string.about_us);
		Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
		skip.setVisibility(View.GONE);
		progress = new ProgressDialog(this);
		mScrollView = (ScrollView) findViewById(R.id.sv_about);
		mVersion = (TextView) findViewById(R.id.tv_about_version);
		mContent = (TextView) findViewById(R.id.tv_about_content);
		// 设置滚动条
		mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 点击事件
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * One WARNING message is obtained up front and shared by the offline branch and every failure
	 * branch of the listener. Each path sends it at most once; success sends a separate SUCCESS
	 * message.
	 */
	private void getContent() {
		final Message msg = mHandler.obtainMessage(WARNING);
		// 检测网络连接
		boolean open = ToolUtils.checkNet(this);
		if (!open) {
			// 提示网络异常
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			final GetAboutTrans trans = new GetAboutTrans();
			trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					// 取消进度框
					progress.dismiss();
					// 提示网络异常
					msg.obj = "服务器或者网络异常";
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					// 判断链接网络是否成功
					if (baseHttpConnect.isSuccess()) {
						// 取消进度框
						progress.dismiss();
						// Expects a JSON object with code 1 and a "result" field holding a JSON
						// array as a string; only element 0 is read. Any other code gives the "no
						// data" warning. An empty array or a missing field also gives it, because
						// getJSONObject and getString throw JSONException.
						try {
							// 获取返回结果
							JSONObject jsonObj = new JSONObject(
									baseHttpConnect.getResult());
							// 获取状态码
							int code = jsonObj.getInt("code");
							switch (code) {
							case 1:
								JSONArray dataArray = new JSONArray(jsonObj
										.getString("result"));
								JSONObject obj = dataArray.getJSONObject(0);
								AboutEntity entity = new AboutEntity();
								entity.title = obj.getString("title");
								entity.content = obj.getString("content");
								Message success = mHandler
										.obtainMessage(SUCCESS);
								success.obj = entity;
								mHandler.sendMessage(success);
								break;
							default:
								// 提示没有获取到数据
								msg.obj = "没有获取到数据";
								mHandler.sendMessage(msg);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 提示没有获取到数据
							msg.obj = "没有获取到数据";
							mHandler.sendMessage(msg);
						}

					} else {
						// 取消进度框
						progress.dismiss();
						// 提示网络异常
						msg.obj = "服务器或者网络异常";
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
					// 显示进度框
					progress.show();
				}
			});
			// The dialog appears only once the transfer calls onBeginConnect.
			trans.doPost();
		}
	}
}
