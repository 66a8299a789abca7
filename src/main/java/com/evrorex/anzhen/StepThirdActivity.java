/*
 * The third step of the health test screen collects blood pressure from two seek bars, shown as 40
 * plus progress for low and 80 plus progress for high. It receives the health and danger entities
 * from the previous step as extras and displays the bmi level. showDanger turns the two displayed
 * values into a level from 1 to 3, stores it in dangerEntity.press and updates its icon, both when
 * a drag ends and when Next is pressed. Next copies the displayed values into the health entity
 * and passes both entities to StepFourthActivity, and onResume refreshes the login header.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.DangerEntity;
import com.evrorex.anzhen.domain.HealthyTestEntity;

public class StepThirdActivity extends Activity implements View.OnClickListener {
	private Button mBack;

	private ProgressDialog progress;

	/**
	 * 姓名
	 */
	private TextView mName;
	/**
	 * 用户名称
	 */
	private TextView mUserName;

	/**
	 * 切换用户
	 */
	private Button mChangeUser;

	private SeekBar mBloodLowSeekBar;

	private TextView mBloodLowTv;

	private SeekBar mBloodHighSeekBar;

	private TextView mBloodHighTv;

	private LinearLayout mDangerLayout;

	/**
	 * 下一步/上一步
	 */
	private Button mNext, mPrevious;

	/**
	 * 是否登录过
	 */
	private boolean isLogin;

	/**
	 * 上一个界面传递的数值
	 */
	private HealthyTestEntity mHealthEntity;

	/**
	 * 危险标记
	 */
	private DangerEntity dangerEntity;

	/**
	 * warning
	 */
	protected static final int WARNING = 20;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARNING:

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
		setContentView(R.layout.third_step);
		// 加入到管理器
		MainApplication.HISTORY_ACTIVITY.add(this);

		isLogin = MainApplication.ISLOGIN;
		// 获取上一个界面传递过来的信息
		Intent intent = getIntent();
		if (intent != null) {
			mHealthEntity = (HealthyTestEntity) intent
					.getSerializableExtra("Entity");
			dangerEntity = (DangerEntity) intent
					.getSerializableExtra("Danger");
		}
		// initView must run first, because initData reads the seek bars and text views that it
		// binds.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLogin();
	}

	/**
	 * 检查是否已经登录
	 */
	private void checkLogin() {
		isLogin = MainApplication.ISLOGIN;
		if (isLogin) {// 已经登录了
			mName.setText(R.string.user_name);
			mUserName.setText(MainApplication.CURRENT_USER.name);
			mChangeUser.setText(R.string.change_users);
		} else {
			mName.setText("用户未登录");
			mUserName.setText("");
			mChangeUser.setText("登录");
		}
	}

	private void initData() {
		// The shown value is an offset plus the progress. For example, progress 35 shows 75 on the
		// low bar and 115 on the high bar. The upper limit comes from each bar's max in the
		// layout.
		mBloodLowTv.setText(String.valueOf(40 + mBloodLowSeekBar.getProgress()));
		mBloodHighTv.setText(String.valueOf(80 + mBloodHighSeekBar
				.getProgress()));
		// Only the bmi level is shown at start. The pressure icon appears once showDanger runs.
		changeDanger(dangerEntity.bmi, R.id.iv_test_bmi);
		mBloodLowSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The level is worked out only when the drag is released, not on every
						// progress step.
						showDanger();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The text follows the thumb during a drag, and showDanger later parses
						// this same text.
						mBloodLowTv.setText(String.valueOf(40 + progress));
					}
				});

		mBloodHighSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						showDanger();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mBloodHighTv.setText(String.valueOf(80 + progress));
					}
				});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		((TextView) findViewById(R.id.tv_title_bar_name))
				.setText(R.string.health_test);
		((Button) findViewById(R.id.btn_title_bar_skip))
				.setVisibility(View.GONE);
		progress = new ProgressDialog(this);

		mName = (TextView) findViewById(R.id.tv_start_assess_name1);
		mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
		mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);

		mBloodLowTv = (TextView) findViewById(R.id.tv_third_low);
		mBloodLowSeekBar = (SeekBar) findViewById(R.id.sb_third_low);

		mBloodHighTv = (TextView) findViewById(R.id.tv_third_high);
		mBloodHighSeekBar = (SeekBar) findViewById(R.id.sb_third_high);

		mDangerLayout = (LinearLayout) findViewById(R.id.layout_test_press);

		mNext = (Button) findViewById(R.id.btn_next);
		mPrevious = (Button) findViewById(R.id.btn_previous);

		mBack.setOnClickListener(this);
		mChangeUser.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_previous:
			finish();
			break;
		case R.id.btn_next:
			// The values are stored as the strings read back from the text views, not as the seek
			// bar progress.
			mHealthEntity.bloodLow = mBloodLowTv.getText().toString().trim();
			mHealthEntity.bloodHigh = mBloodHighTv.getText().toString().trim();
			// Running showDanger here sets press from the values currently shown, even if no drag
			// ever ended.
			showDanger();
			Intent intent = new Intent(this, StepFourthActivity.class);
			intent.putExtra("Entity", mHealthEntity);
			intent.putExtra("Danger", dangerEntity);
			startActivity(intent);
			break;

		case R.id.btn_start_assess_change:
			if (isLogin) {
				Intent changeIntent = new Intent(this, ChangeUserActivity.class);
				startActivity(changeIntent);
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据血压计算并显示危险等级
	 */
	private void showDanger() {
		// The text always holds a whole number, because initData and the listeners write it with
		// String.valueOf, so the parse gets digits.
		Integer low = Integer.valueOf(mBloodLowTv.getText().toString());
		Integer high = Integer.valueOf(mBloodHighTv.getText().toString());

		int danger;
		// Both values must be under a limit for the lower level. For example, 130 and 85 fail the
		// first test but pass the second and give level 2. 125 and 70 also give 2, because high
		// alone is at least 120. 150 and 70 give level 3.
		if (high < 120 && low < 80) {
			danger = 1;
		} else if (high < 140 && low < 90) {
			danger = 2;
		} else {
			danger = 3;
		}
		// The level is stored in dangerEntity, which Next passes on to the fourth step.
		dangerEntity.press = danger;
		changeDanger(danger, R.id.iv_test_press);
	}

	/**
	 * 改变图片
	 * 
	 * @param danger
	 * @param id
	 */
	private void changeDanger(int danger, int id) {
		// Levels map 1 to normal, 2 to low, 3 to high and 4 to litle_danger. The drawable goes on
		// the right side of the view.
		TextView infoView = (TextView) findViewById(id);
		infoView.setVisibility(View.VISIBLE);
		int backId = 1;
		switch (danger) {
		case 1:
			backId = R.drawable.normal;
			break;
		case 2:
			backId = R.drawable.low;
			break;
		case 3:
			backId = R.drawable.high;
			break;
		case 4:
			backId = R.drawable.litle_danger;
			break;

		default:
			break;
		}
		infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, backId, 0);
	}

}
