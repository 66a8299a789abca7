/*
 * Shows the start screen, with the title bar's back button hidden. The title-bar button opens
 * login, and the start image opens the first test step. The activity adds itself to the
 * application-wide activity history list. The back key uses that list for a two-press exit: the
 * first press shows a toast and opens a three-second window. A second press inside that window
 * clears the login fields and finishes every recorded activity.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements OnClickListener {
	private ScrollView scroll;
	private Button mLogin;
	private ImageView mBegin2Test;
	private String result;
	/**
	 * True only between a first back press and the timer firing 3000 ms later. While it is true,
	 * the next back press exits instead of warning again.
	 */
	private boolean isWaitingExit = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_page);
		MainApplication.HISTORY_ACTIVITY.add(this);
		initView();
	}

	private void initView() {
		Button mBack = (Button) findViewById(R.id.btn_title_bar_back);
		mBack.setVisibility(View.GONE);
		TextView mTitleName = (TextView) findViewById(R.id.tv_title_bar_name);
		scroll = (ScrollView) findViewById(R.id.scroll);
		mTitleName.setText(R.string.health_test);
		mLogin = (Button) findViewById(R.id.btn_title_bar_skip);
		mBegin2Test = (ImageView) findViewById(R.id.ib_first_begin_test);
		mLogin.setOnClickListener(this);
		mBegin2Test.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_title_bar_skip:
			intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_first_begin_test:
			intent = new Intent(MainActivity.this, StepFirstActivity.class);
			intent.putExtra(result, "result");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				MainApplication.ISLOGIN = false;
				MainApplication.CURRENT_USER = null;
				MainApplication.USER_NAME = "";
				// Finishes every non-null activity registered in the history list, including this
				// one. The list is then cleared so it holds no finished activities. Returning true
				// consumes the key, so the default back handling does not run.
				for (Activity activity : MainApplication.HISTORY_ACTIVITY) {
					if (activity != null) {
						activity.finish();
					}
				}
				MainApplication.HISTORY_ACTIVITY.clear();
				return true;
			}
			showToast("再按一次返回退出程序", Toast.LENGTH_SHORT);
			isWaitingExit = true;
			// Each warning schedules its own timer that resets the flag after 3000 ms. For
			// example, presses at 0 s and 2 s exit. Presses at 0 s and 4 s show the toast a second
			// time, because the flag was reset at 3 s.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isWaitingExit = false;
				}
			}, 3000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
