/*
 * Final step of the health test. onCreate reads the HealthyTestEntity passed as the "Entity" extra
 * and posts it to the server at once, and the reply's values fill the result TextViews and are
 * also kept in fields. The save button routes on state: when not logged in it opens LoginActivity,
 * when no report has arrived yet (reportTime is null) it requests the report again, and otherwise
 * it posts the kept values with the current account and user. Both requests show the shared
 * ProgressDialog from onBeginConnect and dismiss it in onError or onComplete.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.http.GetReportTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.SaveTestResultTrans;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第七步：评估结果。用前六步填写的数值向服务器请求评估报告并显示，
 * 已登录时可保存到当前体检用户名下，未登录时先去登录。
 */
public class StepSevenActivity extends BaseActivity implements View.OnClickListener {

	private TextView mDate, mDanger, mNormal, mHeart, mBMI, mPressure, mChol, mWarn, mDeclare;
	/**
	 * One dialog is shared by the report and save requests. It is created in initView, so initView
	 * must run before getReport.
	 */
	private ProgressDialog progress;

	/**
	 * 前几步传递过来的数值
	 */
	private HealthyTestEntity mHealthEntity;

	/**
	 * 报告中的各项数值，保存时使用。报告返回之前reportTime为null
	 */
	private String reportTime;
	/**
	 * Filled only by showReport and read by saveResult; they hold the server's strings exactly as
	 * received.
	 */
	private String danger, dangerRisk, normal, normalRisk, heart, bmi, bmiRisk, bpRisk, chol, cholRisk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seven_step);
		MainApplication.HISTORY_ACTIVITY.add(this);
		// The caller must supply this extra, because getReport reads its fields straight away.
		mHealthEntity = (HealthyTestEntity) getIntent().getSerializableExtra("Entity");
		initView();
		// Runs after initView because the request callbacks use progress and the result views.
		getReport();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.btn_title_bar_back);
		((TextView) findViewById(R.id.tv_title_bar_name)).setText(R.string.health_test);
		((Button) findViewById(R.id.btn_title_bar_skip)).setVisibility(View.GONE);
		progress = new ProgressDialog(this);
		mDate = (TextView) findViewById(R.id.tv_result_date);
		mDanger = (TextView) findViewById(R.id.tv_result_danger);
		mNormal = (TextView) findViewById(R.id.tv_result_normal);
		mHeart = (TextView) findViewById(R.id.tv_result_heart);
		mBMI = (TextView) findViewById(R.id.tv_result_bmi);
		mPressure = (TextView) findViewById(R.id.tv_result_pressure);
		mChol = (TextView) findViewById(R.id.tv_result_chol);
		mWarn = (TextView) findViewById(R.id.tv_result_warn);
		mDeclare = (TextView) findViewById(R.id.tv_result_declare);
		back.setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.ib_result_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
		case R.id.btn_previous:
			finish();
			break;
		case R.id.ib_result_save:
			// The global login flag is read at click time, so after returning from LoginActivity
			// logged in, the next click goes on to save.
			if (!MainApplication.ISLOGIN) {
				// 未登录：先登录，登录成功后LoginActivity结束并回到这里
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("from", "StepSevenActivity");
				startActivity(intent);
			} else if (reportTime == null) {
				// 报告还没有拿到，重新请求
				getReport();
			} else {
				saveResult();
			}
			break;
		}
	}

	/**
	 * 请求评估报告
	 */
	private void getReport() {
		// Without a network nothing is sent and no field changes, so reportTime keeps its previous
		// value.
		if (!ToolUtils.checkNet(this)) {
			showToast(R.string.net_fail, Toast.LENGTH_SHORT);
			return;
		}
		GetReportTrans trans = new GetReportTrans(mHealthEntity.age, mHealthEntity.sex,
				mHealthEntity.height, mHealthEntity.weight, mHealthEntity.bloodHigh,
				mHealthEntity.bloodLow, mHealthEntity.dan, mHealthEntity.isSmoking,
				mHealthEntity.isSuger);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

			@Override
			public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
				progress.dismiss();
				showToast(R.string.server_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				// Dismissed before parsing, so the dialog closes whatever the reply contains.
				progress.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(baseHttpConnect.getResult());
					// Only code 1 counts as success. Any other code, or a reply missing code, text
					// or result, ends in the failure toast through the catch below.
					if (jsonObj.getInt("code") == 1) {
						showReport(jsonObj.getString("text"), new JSONObject(jsonObj.getString("result")));
					} else {
						showToast("获取评估结果失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("获取评估结果失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
				progress.show();
			}
		});
		trans.doPost();
	}

	/**
	 * 显示报告，并记下保存时要提交的数值
	 * 
	 * @param text 说明
	 * @param result {danger:{value,risk}, normal:{value,risk}, heart, bmi:{value,risk}, pressure:{risk}, chol:{value,risk}, summary:[..]}
	 */
	private void showReport(String text, JSONObject result) throws JSONException {
		// Each part is read with getString and parsed again, so the reply may carry it as a nested
		// object or as JSON text. A missing key throws before reportTime is set, which leaves the
		// save button re-requesting the report.
		JSONObject dangerObj = new JSONObject(result.getString("danger"));
		JSONObject normalObj = new JSONObject(result.getString("normal"));
		JSONObject bmiObj = new JSONObject(result.getString("bmi"));
		JSONObject pressureObj = new JSONObject(result.getString("pressure"));
		JSONObject cholObj = new JSONObject(result.getString("chol"));
		JSONArray summaryArr = new JSONArray(result.getString("summary"));
		danger = dangerObj.getString("value");
		dangerRisk = dangerObj.getString("risk");
		normal = normalObj.getString("value");
		normalRisk = normalObj.getString("risk");
		heart = result.getString("heart");
		bmi = bmiObj.getString("value");
		bmiRisk = bmiObj.getString("risk");
		bpRisk = pressureObj.getString("risk");
		chol = cholObj.getString("value");
		cholRisk = cholObj.getString("risk");
		// 每条摘要编号并换行，与历史记录中的显示一致
		String summary = "";
		for (int i = 0; i < summaryArr.length(); i++) {
			// A summary of ["A","B"] builds "1. A\r\n2. B\r\n"; an empty array leaves the text
			// empty.
			summary += (i + 1) + ". " + summaryArr.getString(i) + "\r\n";
		}
		// Set only after every value has parsed, so a non-null reportTime means all save fields
		// are filled. It is the device time in whole seconds, the unit formatTime expects.
		reportTime = String.valueOf(System.currentTimeMillis() / 1000);

		mDate.setText(ToolUtils.formatTime(reportTime, "yyyy-MM-dd"));
		mDanger.setText(danger + "(" + dangerRisk + ")");
		mNormal.setText(normal + "(" + normalRisk + ")");
		mHeart.setText(heart + " 岁");
		mBMI.setText(bmi + "(" + bmiRisk + ")");
		// Blood pressure shows the values entered in the earlier steps, taken from the entity,
		// followed only by the server's risk text.
		mPressure.setText("收缩压(" + mHealthEntity.bloodHigh + "mmHg)" + ", " + "舒张压("
				+ mHealthEntity.bloodLow + "mmHg) " + bpRisk);
		mChol.setText(chol + "(" + cholRisk + ")");
		mWarn.setText(summary);
		mDeclare.setText(text);
	}

	/**
	 * 把评估结果保存到当前登录账号的当前体检用户名下
	 */
	private void saveResult() {
		if (!ToolUtils.checkNet(this)) {
			showToast(R.string.net_fail, Toast.LENGTH_SHORT);
			return;
		}
		SaveTestResultTrans trans = new SaveTestResultTrans();
		// Sends the entity's inputs together with the report values. It reads
		// MainApplication.CURRENT_USER, which must be non-null here.
		trans.init(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId,
				MainApplication.CURRENT_USER.name, mHealthEntity.age, mHealthEntity.sex,
				mHealthEntity.height, mHealthEntity.weight, mHealthEntity.bloodHigh,
				mHealthEntity.bloodLow, bmi, mHealthEntity.dan, mHealthEntity.isSmoking,
				mHealthEntity.isSuger, danger, normal, heart, reportTime, dangerRisk,
				normalRisk, bmiRisk, bpRisk, cholRisk);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {

			@Override
			public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
				progress.dismiss();
				showToast(R.string.server_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				progress.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(baseHttpConnect.getResult());
					// Success again means code 1; nothing else in the reply is used.
					if (jsonObj.getInt("code") == 1) {
						showToast("保存成功", Toast.LENGTH_SHORT);
					} else {
						showToast("保存失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("保存失败", Toast.LENGTH_SHORT);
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
