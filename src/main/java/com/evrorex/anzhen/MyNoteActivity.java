/*
 * Edits one note for the current account, whose id is taken from MainApplication.ACCOUNT_ID when
 * the activity is created. On open, the note is read from the local MyNoteDao. Only if that is
 * null or empty is it fetched from the server through GetNoteTrans, after a network check. Saving
 * posts the trimmed text through AddNoteTrans and writes it locally only after the server reports
 * success. Status and error texts reach the user as toasts, sent through mHandler as WARNING
 * messages.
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
import com.evrorex.anzhen.dao.MyNoteDao;
import com.evrorex.anzhen.http.AddNoteTrans;
import com.evrorex.anzhen.http.GetNoteTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNoteActivity extends BaseActivity implements OnClickListener {
	private Button mBack;
	private Button mSave;
	private EditText mNote;
	private MyNoteDao noteDao;
	private ProgressDialog progress;
	private String pId;
	protected static final int WARNING = 20;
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
		setContentView(R.layout.my_note);
		MainApplication.HISTORY_ACTIVITY.add(this);
		pId = MainApplication.ACCOUNT_ID;
		initView();
		// initView must run before initData because initData writes into mNote and uses progress.
		// The DAO must also exist before initData reads the local note.
		noteDao = new MyNoteDao(this);
		initData();
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		mSave = (Button) findViewById(R.id.btn_title_bar_skip);
		mSave.setText(R.string.save);
		TextView name = (TextView) findViewById(R.id.tv_title_bar_name);
		name.setText(R.string.my_note);
		mNote = (EditText) findViewById(R.id.et_note);
		progress = new ProgressDialog(this);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	private void initData() {
		String data = noteDao.getNote(pId);
		// A stored non-empty local note wins, and the server is not contacted. A null or empty
		// value falls through to the online fetch.
		if (data == null || "".equals(data)) {
			boolean checkNet = ToolUtils.checkNet(this);
			if (!checkNet) {
				Message msg = mHandler.obtainMessage(WARNING);
				msg.obj = getResources().getString(R.string.net_fail);
				mHandler.sendMessage(msg);
			} else {
				GetNoteTrans getNoteTrans = new GetNoteTrans(MainApplication.ACCOUNT_ID);
				getNoteTrans.setOnTransListener(new OnTransListener<String>() {

					public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
						progress.dismiss();
						Message msg = mHandler.obtainMessage(WARNING);
						msg.obj = "服务器异常";
						mHandler.sendMessage(msg);
					}

					public void onComplete(InternetTrans<String> baseHttpConnect) {
						progress.dismiss();
						Message msg = mHandler.obtainMessage(WARNING);
						String result = baseHttpConnect.getResult();
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							// Only code 1 fills the editor with "result". Any other code leaves it
							// empty with no message to the user.
							int code = jo.getInt("code");
							switch (code) {
							case 1:
								String note = jo.getString("result");
								mNote.setText(note);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
						progress.show();
					}
				});
				getNoteTrans.doPost();
			}
		} else {
			mNote.setText(data);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_title_bar_skip:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		// Text is trimmed first, so input of only spaces counts as empty and triggers the prompt
		// instead of a request.
		final String note = mNote.getText().toString().trim();
		if ("".equals(note)) {
			Message msg = mHandler.obtainMessage(WARNING);
			msg.obj = "请填写记事内容";
			mHandler.sendMessage(msg);
		} else {
			AddNoteTrans addNoteTrans = new AddNoteTrans(pId, note);
			addNoteTrans.setOnTransListener(new OnTransListener<String>() {
				public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
					progress.dismiss();
					Message msg = mHandler.obtainMessage(WARNING);
					msg.obj = "服务器异常";
					mHandler.sendMessage(msg);
				}

				public void onComplete(InternetTrans<String> baseHttpConnect) {
					progress.dismiss();
					Message msg = mHandler.obtainMessage(WARNING);
					String result = baseHttpConnect.getResult();
					try {
						JSONObject jo = new JSONObject(result);
						int code = jo.getInt("code");
						switch (code) {
						// Codes -1 and 0 both report a failed server save. Codes other than -1, 0
						// and 1 produce no message.
						case -1:
						case 0:
							msg.obj = "保存服务器失败";
							mHandler.sendMessage(msg);
							break;
						case 1:
							msg.obj = "保存成功";
							mHandler.sendMessage(msg);
							// The local copy is written only after the server confirms with code
							// 1. The cache therefore holds only saved text, which initData will
							// prefer on the next open.
							noteDao.saveNote(pId, note);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
					progress.show();
				}
			});

			addNoteTrans.doPost();
		}
	}

}
