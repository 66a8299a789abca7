/*
 * Runs the fourth step of the health test, where the user sets a value recorded as "dan" on a seek
 * bar and sees its level next to the BMI and blood pressure levels carried in from earlier steps.
 * onCreate reads the HealthyTestEntity and DangerEntity extras, binds the views in initView and
 * then runs initData, which requests the step notice and draws the levels. Network replies reach
 * the screen only through mHandler as WARNING or SUCCESS messages. showDanger turns the shown
 * value into a level stored in dangerEntity.chol, and "next" hands both entities on to
 * StepFifthActivity.
 */
package com.evrorex.anzhen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.DangerEntity;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.domain.NoticeEntity;
import com.evrorex.anzhen.http.GetNoticeTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepFourthActivity extends BaseActivity implements OnClickListener {

    /**
     * Message codes for mHandler: SUCCESS carries a NoticeEntity to display, WARNING carries a
     * string to show as a toast.
     */
    protected static final int SUCCESS = 200;
    protected static final int WARNING = 100;
    private boolean isLogin;
    private TextView mUserName, mName, mDanTv, mNotice;
    private Button mBack, mNext, mPrevious, mChangeUser;
    private HealthyTestEntity mHealthEntity;
    private SeekBar mDanSeekBar;
    private DecimalFormat format;
    private DangerEntity dangerEntity;
    private LinearLayout mDangerLayout;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views whichever thread sent the message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WARNING:
                String info = (String) msg.obj;
                showToast(info, Toast.LENGTH_SHORT);
                break;
            case SUCCESS:
                NoticeEntity entity = (NoticeEntity) msg.obj;
                // Style blocks and HTML comments are cut out before parsing so their inner text is
                // not rendered as notice text; the lazy [\w\W]+? spans line breaks and stops at
                // the first closing match, so two separate style blocks are removed one at a time
                // without swallowing the text between them.
                Spanned text = Html.fromHtml(entity.content.replaceAll(
                        "<style[\\w\\W]+?style>", "").replaceAll(
                        "<!--[\\w\\W]+?-->", ""));
                mNotice.setText(text);
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fourth_step);
        // Registers this screen in the application-wide activity list held by MainApplication.
        MainApplication.HISTORY_ACTIVITY.add(this);
        isLogin = MainApplication.ISLOGIN;
        Intent intent = getIntent();
        if (intent != null) {
            // The extras are read under the same "Entity" and "Danger" keys that this screen uses
            // when it starts the fifth step.
            mHealthEntity = (HealthyTestEntity) intent
                    .getSerializableExtra("Entity");
            dangerEntity = (DangerEntity) intent.getSerializableExtra("Danger");
        }
        // initView must run first, since initData reads the seek bar and writes to the text views
        // that initView binds.
        initView();
        initData();
    }

    private void initData() {
        getNotice();
        // Shows the BMI and pressure levels worked out in earlier steps; changeDanger also makes
        // each of these rows visible.
        changeDanger(dangerEntity.bmi, R.id.iv_test_bmi);
        changeDanger(dangerEntity.press, R.id.iv_test_press);
        // The format is created before the listener is set because onProgressChanged uses it. The
        // pattern "#.##" drops trailing zeros, so progress 25 shows "5" and progress 26 shows
        // "5.2", with a dot in every locale.
        format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        // The label is filled once here because onProgressChanged fires only when the progress
        // changes, not for the starting value.
        mDanTv.setText(format.format(mDanSeekBar.getProgress() / 5.0));
        mDanSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The level is recomputed only when the thumb is released, not for each
                // intermediate value during a drag.
                showDanger();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mDanTv.setText(format.format(progress / 5.0));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the header reflects a login or user change made in the screen
        // opened from mChangeUser.
        checkLogin();
    }

    private void initView() {
        mBack = (Button) findViewById(R.id.btn_title_bar_back);
        ((TextView) findViewById(R.id.tv_title_bar_name))
                .setText(R.string.health_test);
        ((Button) findViewById(R.id.btn_title_bar_skip)).setVisibility(View.GONE);
        mNotice = (TextView) findViewById(R.id.tv_step_info);
        mNotice.setMovementMethod(ScrollingMovementMethod.getInstance());

        mName = (TextView) findViewById(R.id.tv_start_assess_name1);
        mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
        mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);

        mDanTv = (TextView) findViewById(R.id.tv_fourth_dan);
        mDanSeekBar = (SeekBar) findViewById(R.id.sb_fourth_dan);
        mDangerLayout = (LinearLayout) findViewById(R.id.layout_test_chol);
        mNext = (Button) findViewById(R.id.btn_next);
        mPrevious = (Button) findViewById(R.id.btn_previous);
        mBack.setOnClickListener(this);
        mChangeUser.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
    }

    private void checkLogin() {
        // Re-reads the global login flag, since it may have changed while another screen was in
        // front; when logged in the header shows the current user's name, otherwise a "not logged
        // in" caption and a "login" button label.
        isLogin = MainApplication.ISLOGIN;
        if (isLogin) {
            mName.setText(R.string.user_name);
            mUserName.setText(MainApplication.CURRENT_USER.name);
            mChangeUser.setText(R.string.change_users);
        } else {
            mName.setText("用户未登录");
            mUserName.setText("");
            mChangeUser.setText("登录");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // The same button leads to ChangeUserActivity when logged in and to LoginActivity when
        // not.
        case R.id.btn_start_assess_change:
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
            // Both the previous button and the title bar back button just close this screen,
            // returning to the step beneath it.
            finish();
            break;
        case R.id.btn_next:
            // The stored value is the formatted label, e.g. "5.2" for progress 26, not the raw
            // progress.
            mHealthEntity.dan = mDanTv.getText().toString().trim();
            // Called here as well because onStopTrackingTouch fires only after a drag, so
            // dangerEntity.chol is set before it is passed on even if the bar was never touched.
            showDanger();
            intent = new Intent(this, StepFifthActivity.class);
            intent.putExtra("Entity", mHealthEntity);
            intent.putExtra("Danger", dangerEntity);
            startActivity(intent);
            break;
        }
    }

    /**
     * 显示这一步的提示
     */
    private void getNotice() {
        // This message is used when there is no network or the notice cannot be had. The success
        // path obtains its own SUCCESS message.
        Message msg = mHandler.obtainMessage(WARNING);
        boolean checkNet = ToolUtils.checkNet(this);
        if (!checkNet) {
            msg.obj = getResources().getString(R.string.net_fail);
            mHandler.sendMessage(msg);
        } else {
            // The listener below never touches views itself; every outcome is turned into a
            // message for mHandler.
            final GetNoticeTrans trans = new GetNoticeTrans("4");
            trans.setOnTransListener(new OnTransListener<String>() {

                @Override
                public void onError(InternetTrans<String> baseHttpConnect,
                        Exception exception) {
                    // A transport error shows the server failure string as a toast through the
                    // shared WARNING message.
                    msg.obj = getResources().getString(R.string.server_fail);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onComplete(
                        InternetTrans<String> baseHttpConnect) {
                    // An unsuccessful result is shown as a server failure. Only response code 1 is
                    // handled, and only the first element of "result" is used.
                    if (baseHttpConnect.isSuccess()) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(baseHttpConnect
                                    .getResult());
                            int code = jsonObj.getInt("code");
                            switch (code) {
                            case 1:
                                JSONArray jsonArr = new JSONArray(
                                        jsonObj.getString("result"));
                                JSONObject obj = jsonArr.getJSONObject(0);
                                NoticeEntity entity = new NoticeEntity();
                                entity.title = obj.getString("title");
                                entity.content = obj.getString("content");
                                Message success = mHandler
                                        .obtainMessage(SUCCESS);
                                success.obj = entity;
                                mHandler.sendMessage(success);
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.obj = getResources().getString(R.string.server_fail);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.obj = getResources().getString(R.string.server_fail);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onBeginConnect(InternetTrans<String> baseHttpConnect) {

                }
            });
            trans.doPost();
        }
    }

    /**
     * Maps a level to an icon drawn at the right of the given TextView: 1 uses normal, 2 low, 3
     * high and 4 litle_danger; the row is made visible first.
     */
    private void changeDanger(int danger, int viewId) {
        TextView infoView = (TextView) findViewById(viewId);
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
        }
        infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, backId, 0);
    }

    private void showDanger() {
        // Parses the label rather than the progress, so the level matches exactly the number the
        // user sees.
        double chol = Double.valueOf(mDanTv.getText().toString().trim());
        int danger = -1;
        // Example: progress 25 gives "5" and level 1; progress 26 gives "5.2" and level 2 since
        // 5.18 ≤ 5.2 < 6.22; progress 32 gives "6.4" and level 3.
        if (chol < 5.18) {
            danger = 1;
        } else if (chol >= 5.18 && chol < 6.22) {
            danger = 2;
        } else if (chol >= 6.22) {
            danger = 3;
        }
        // The level is saved before the icon is changed, so the entity passed on by "next" matches
        // what is drawn.
        dangerEntity.chol = danger;
        changeDanger(danger, R.id.iv_test_chol);
    }
}
