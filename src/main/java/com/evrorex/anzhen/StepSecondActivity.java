/*
 * Runs the second step of the health test, where the user sets height and weight on two seek bars
 * and gets a BMI from the server. The "next" button works in two phases: while the result panel is
 * hidden it posts the values through GetBMITrans, and once a SHOW_BMI message has shown the result
 * it starts StepThirdActivity with the HealthyTestEntity and a DangerEntity created here. The
 * visibility of mResultLayout is the only record of whether the shown BMI matches the current
 * values, and any seek bar change or resume hides it again. Replies reach the views through
 * mHandler.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.DangerEntity;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.http.GetBMITrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二步填写身高体重的activity
 * 
 */
public class StepSecondActivity extends BaseActivity implements OnClickListener {

    private TextView mHeightTV, mWeightTV, mBMI, mUserName, mName, mResultInfo;
    private Button mBack, mNext, mPrevious, mChangeUser;
    private LinearLayout mLogin;
    private SeekBar mHeightSeekBar;
    private SeekBar mWeightSeekBar;
    /**
     * Its visibility doubles as state: visible means a BMI has been fetched for the values now on
     * the bars.
     */
    private RelativeLayout mResultLayout;
    private HealthyTestEntity mHealthEntity;
    private boolean isLogin;
    /**
     * Created fresh in onCreate, so the danger record starts in this step; only its bmi level is
     * set here.
     */
    private DangerEntity dangerEntity;
    private ProgressDialog progress;

    /**
     * Runs on the thread that created the activity; a SHOW_BMI message both fills the result panel
     * and closes the progress dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int danger;
            switch (msg.what) {
            case WARNING:
                String info = (String) msg.obj;
                showToast(info, Toast.LENGTH_SHORT);
                break;
            case SHOW_BMI:
                // Swapping mLogin for the result panel is what lets the next press of "next" move
                // on to the third step.
                mLogin.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.VISIBLE);
                Float bmi = (Float) msg.obj;
                danger = 0;
                // Levels: below 18.5 is 4, 18.5 to 23.9 is 1, 24 to 27.9 is 2, and 28 or more is
                // 3; e.g. 22.5 gives 1 and 26.0 gives 2. The Float is unboxed and compared against
                // double literals.
                if (bmi < 18.5) {
                    danger = 4;
                } else if (bmi >= 18.5 && bmi <= 23.9) {
                    danger = 1;
                } else if (bmi >= 24 && bmi <= 27.9) {
                    danger = 2;
                } else if (bmi >= 28) {
                    danger = 3;
                }
                dangerEntity.bmi = danger;
                changeDanger(danger, R.id.iv_test_bmi);
                // Shows the Float's own text form, e.g. "22.5".
                mBMI.setText(bmi + "");
                progress.dismiss();
                break;
            }
        };
    };

    /**
     * Message codes for mHandler; being compile-time constants they can serve as case labels above
     * their declaration.
     */
    protected static final int SHOW_BMI = 30;
    protected static final int WARNING = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.second_step);
        MainApplication.HISTORY_ACTIVITY.add(this);
        isLogin = MainApplication.ISLOGIN;
        Intent intent = getIntent();
        if (intent != null) {
            mHealthEntity = (HealthyTestEntity) intent
                    .getSerializableExtra("Entity");
        }
        dangerEntity = new DangerEntity();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLogin();
        // Every resume hides the result, so after returning from the third step or a login screen
        // the BMI is requested again before moving on.
        mLogin.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    private void checkLogin() {
        // Re-reads the global login flag, which a login or user change in another screen may have
        // altered.
        isLogin = MainApplication.ISLOGIN;
        if (isLogin) {
            mName.setText(R.string.user_name);
            mUserName.setText(MainApplication.CURRENT_USER.name);
            mChangeUser.setText(R.string.change_users);
            mLogin.setVisibility(View.VISIBLE);
        } else {
            mName.setText("用户未登录");
            mUserName.setText("");
            mChangeUser.setText("登录");
        }
    }

    private void initData() {
        // The seek bars hold offsets from the minimum values. A height progress of 60 shows 170,
        // and a weight progress of 40 shows 70. A change hides the BMI result, so the next press
        // of "next" fetches the BMI for the new values.
        mHeightTV.setText(mHeightSeekBar.getProgress() + 110 + "");
        mWeightTV.setText(mWeightSeekBar.getProgress() + 30 + "");
        mHeightSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mHeightTV.setText(progress + 110 + "");
                mLogin.setVisibility(View.VISIBLE);
                mResultLayout.setVisibility(View.GONE);
            }
        });

        mWeightSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mWeightTV.setText(progress + 30 + "");
                mLogin.setVisibility(View.VISIBLE);
                mResultLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        mBack = (Button) findViewById(R.id.btn_title_bar_back);
        ((TextView) findViewById(R.id.tv_title_bar_name))
                .setText(R.string.health_test);
        ((Button) findViewById(R.id.btn_title_bar_skip)).setVisibility(View.GONE);
        // The dialog is created once and reused for every request; onBeginConnect shows it.
        progress = new ProgressDialog(this);
        mName = (TextView) findViewById(R.id.tv_start_assess_name1);
        mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
        mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);
        mLogin = (LinearLayout) findViewById(R.id.layout_second_login);
        mHeightSeekBar = (SeekBar) findViewById(R.id.sb_second_height);
        mWeightSeekBar = (SeekBar) findViewById(R.id.sb_second_weight);
        mHeightTV = (TextView) findViewById(R.id.tv_second_height);
        mWeightTV = (TextView) findViewById(R.id.tv_second_weight);
        mResultLayout = (RelativeLayout) findViewById(R.id.layout_second_result);
        mBMI = (TextView) findViewById(R.id.tv_second_your_bmi);
        mResultInfo = (TextView) findViewById(R.id.tv_second_result);
        mNext = (Button) findViewById(R.id.btn_next);
        mPrevious = (Button) findViewById(R.id.btn_previous);
        mBack.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mChangeUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.btn_start_assess_change:
            // Leads to ChangeUserActivity when logged in and to LoginActivity otherwise.
            if (isLogin) {
                intent = new Intent(this, ChangeUserActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.btn_previous:
        case R.id.btn_title_bar_back:
            finish();
            break;
        case R.id.btn_next:
            String height = mHeightTV.getText().toString().trim();
            String weight = mWeightTV.getText().toString().trim();
            // Height and weight are written to the entity on every press, so the third step
            // receives the values that the fetched BMI was computed from.
            mHealthEntity.height = height;
            mHealthEntity.weight = weight;
            // Example: a first press with height 170 and weight 70 sends the request; after
            // SHOW_BMI makes the panel visible, a second press starts StepThirdActivity.
            if (mResultLayout.getVisibility() == View.VISIBLE) {
                intent = new Intent(this, StepThirdActivity.class);
                intent.putExtra("Entity", mHealthEntity);
                intent.putExtra("Danger", dangerEntity);
                startActivity(intent);
            } else {
                getBMI(height, weight);
            }
            break;
        }
    }

    /**
     * 调用接口计算BMI
     * 
     * @param height
     *            身高
     * @param weight
     *            体重
     */
    private void getBMI(String height, String weight) {
        // Posts the two values as the label strings, e.g. "170" and "70".
        GetBMITrans trans = new GetBMITrans(height, weight);
        trans.setOnTransListener(new OnTransListener<String>() {

            @Override
            public void onError(InternetTrans<String> baseHttpConnect,
                    Exception exception) {
                progress.dismiss();
                // A new WARNING message carries the server error toast text; the dialog is closed
                // first so it does not stay on screen.
                Message msg = mHandler.obtainMessage(WARNING);
                msg.obj = "服务器异常";
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(InternetTrans<String> baseHttpConnect) {
                cancelToast();
                String result = baseHttpConnect.getResult();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Message msg = mHandler.obtainMessage(SHOW_BMI);
                    // The reply's "value" field is read as text and parsed into a Float, e.g.
                    // "22.5"; the same number goes to the entity as a string and to mHandler for
                    // classification.
                    String value = jsonObject.getString("value");
                    Float bmi = Float.valueOf(value);
                    mHealthEntity.bmi = bmi + "";
                    msg.obj = bmi;
                    mHandler.sendMessage(msg);
                    // The explanation line is built from the reply's "text" and "risk" fields.
                    mResultInfo.setText("您的体重指数" + jsonObject.getString("text")
                            + ", 属于" + jsonObject.getString("risk") + "范围");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON or lacks one of the read fields closes the
                    // dialog and shows the same server error toast as a transport failure.
                    progress.dismiss();
                    Message msg = mHandler.obtainMessage(WARNING);
                    msg.obj = "服务器异常";
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
                // Shows the progress dialog when the request starts. It is closed on error, on a
                // reply that cannot be read, or when the SHOW_BMI message arrives.
                progress.show();
            }
        });
        trans.doPost();
    }

    /**
     * Maps a level to an icon drawn at the right of the given TextView: 1 uses normal, 2 low, 3
     * high and 4 litle_danger; the view's visibility is left as the layout sets it.
     */
    private void changeDanger(int danger, int viewId) {
        TextView infoView = (TextView) findViewById(viewId);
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
        }
        infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, backId, 0);
    }

}
