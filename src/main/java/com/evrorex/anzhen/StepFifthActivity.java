/*
 * Shows the fifth test step. It displays risk icons for bmi, pressure and cholesterol from the
 * DangerEntity it receives, asks a yes/no smoking question, and shows a notice loaded from the
 * server. HealthyTestEntity and DangerEntity arrive under "Entity" and "Danger". The smoking
 * answer is written into both, and both go on under the same keys to StepSixActivity. Network
 * callbacks never touch views directly: they post WARNING or SUCCESS messages to mHandler, which
 * shows a toast or the notice on the main thread.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.DangerEntity;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.domain.NoticeEntity;
import com.evrorex.anzhen.http.GetNoticeTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第五级测试结果分析
 * 
 */
public class StepFifthActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Message codes for mHandler. WARNING carries a toast text in obj and SUCCESS carries a
     * NoticeEntity. They only need to differ from each other.
     */
    protected static final int SUCCESS = 200;

    protected static final int WARNING = 20;

    private Button mBack;

    private TextView mName;

    private TextView mUserName;

    private Button mChangeUser;

    private boolean isLogin;

    /**
     * The answers gathered by earlier steps. It is read from the intent under "Entity" and handed
     * on under the same key.
     */
    private HealthyTestEntity mHealthEntity;

    /**
     * Holds one risk level from 1 to 4 per factor, drawn as changeDanger maps them. The starting
     * intent must carry it under "Danger", because initData reads its fields straight away.
     */
    private DangerEntity dangerEntity;

    private RadioButton mSomkeYes;

    private RadioButton mSomkeNo;

    private Button mNext;

    private Button mPrevious;

    private TextView mNotice;

    private ProgressDialog progress;

    /**
     * Created during construction on the main thread, so messages sent from the network callbacks
     * are handled on the thread where views may be changed.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WARNING:
                    String info = (String) msg.obj;
                    showToast(info, Toast.LENGTH_SHORT);
                    break;
                case SUCCESS:
                    NoticeEntity entity = (NoticeEntity) msg.obj;
                    // Style blocks and HTML comments are cut out before Html.fromHtml turns the
                    // rest into styled text. The lazy match ends each cut at the first closing
                    // marker, so "<style>p{}</style><p>Hi</p>" becomes "<p>Hi</p>".
                    String content = entity.content.replaceAll("<style[\\w\\W]+?style>", "");
                    content = content.replaceAll("<!--[\\w\\W]+?-->", "");
                    Spanned sp = Html.fromHtml(content);
                    mNotice.setText(sp);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fifth_step);
        MainApplication.HISTORY_ACTIVITY.add(this);
        isLogin = MainApplication.ISLOGIN;
        Intent intent = getIntent();
        if (intent != null)
        {
            mHealthEntity = (HealthyTestEntity) intent.getSerializableExtra("Entity");
            dangerEntity = (DangerEntity) intent.getSerializableExtra("Danger");
        }
        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        checkLogin();
    }

    private void checkLogin()
    {
        // Uses the same label logic as the start screen. CURRENT_USER is read only while ISLOGIN
        // is true.
        isLogin = MainApplication.ISLOGIN;
        if (isLogin)
        {
            mName.setText(R.string.user_name);
            mUserName.setText(MainApplication.CURRENT_USER.name);
            mChangeUser.setText(R.string.change_users);
        }
        else
        {
            mName.setText("用户未登录");
            mUserName.setText("");
            mChangeUser.setText("登录");
        }
    }

    private void initView()
    {
        mBack = (Button) findViewById(R.id.btn_title_bar_back);
        TextView name = (TextView) findViewById(R.id.tv_title_bar_name);
        name.setText(R.string.health_test);
        Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
        skip.setVisibility(View.GONE);
        progress = new ProgressDialog(this);
        mNotice = (TextView) findViewById(R.id.tv_step_info);
        // Lets a long notice scroll inside the text view.
        mNotice.setMovementMethod(ScrollingMovementMethod.getInstance());
        mName = (TextView) findViewById(R.id.tv_start_assess_name1);
        mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
        mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);
        mSomkeYes = (RadioButton) findViewById(R.id.rb_smoke_yes);
        mSomkeNo = (RadioButton) findViewById(R.id.rb_smoke_no);
        mNext = (Button) findViewById(R.id.btn_next);
        mPrevious = (Button) findViewById(R.id.btn_previous);
        mBack.setOnClickListener(this);
        mChangeUser.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mSomkeYes.setOnClickListener(this);
        mSomkeNo.setOnClickListener(this);
    }

    private void initData()
    {
        // Shows the three levels computed by earlier steps before the notice request starts. The
        // smoking icon appears only once the user picks an answer.
        changeDanger(dangerEntity.bmi, R.id.iv_test_bmi);
        changeDanger(dangerEntity.press, R.id.iv_test_press);
        changeDanger(dangerEntity.chol, R.id.iv_test_chol);
        getNotice();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_start_assess_change:
                if (isLogin)
                {
                    Intent changeUserIntent = new Intent(this, ChangeUserActivity.class);
                    startActivity(changeUserIntent);
                }
                else
                {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rb_smoke_yes:
                // Yes rates smoking 3, which changeDanger draws as the high icon. No rates it 1,
                // the normal icon. The level is stored at once, so it travels to the next step.
                dangerEntity.smoke = 3;
                changeDanger(3, R.id.iv_test_smoke);
                break;
            case R.id.rb_smoke_no:
                dangerEntity.smoke = 1;
                changeDanger(1, R.id.iv_test_smoke);
                break;
            case R.id.btn_next:
                // isSmoking becomes "1" for yes and "0" for no. With neither button checked, it
                // keeps the value that arrived in the intent, and so does dangerEntity.smoke.
                if (mSomkeNo.isChecked())
                {
                    mHealthEntity.isSmoking = "0";
                }
                else if (mSomkeYes.isChecked())
                {
                    mHealthEntity.isSmoking = "1";
                }
                Intent intent = new Intent(this, StepSixActivity.class);
                intent.putExtra("Entity", mHealthEntity);
                intent.putExtra("Danger", dangerEntity);
                startActivity(intent);
                break;
            case R.id.btn_previous:
            // Previous and the title-bar back button both close this screen, which returns to the
            // step that opened it.
            case R.id.btn_title_bar_back:
                finish();
                break;
        }
    }

    /**
     * 获取提示信息
     */
    private void getNotice()
    {
        // One WARNING message is made up front and shared by the offline path, the error path and
        // the parse-failure path. Whichever of them runs sends it.
        final Message msg = mHandler.obtainMessage(WARNING);
        boolean check = ToolUtils.checkNet(this);
        if (!check)
        {
            msg.obj = getResources().getString(R.string.net_fail);
            mHandler.sendMessage(msg);
        }
        else
        {
            // This screen asks with "5", while the first step asks with "1".
            final GetNoticeTrans trans = new GetNoticeTrans("5");
            trans.setOnTransListener(new InternetTrans.OnTransListener<String>()
            {

                @Override
                public void onError(InternetTrans<String> baseHttpConnect, Exception e)
                {
                    progress.dismiss();
                    msg.obj = "网络或者服务器异常";
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onComplete(InternetTrans<String> baseHttpConnect)
                {
                    // Only code 1 is handled. In that case, the first element of the "result"
                    // array becomes the notice. Other codes leave the notice unchanged, and
                    // malformed JSON is logged and shown like an error.
                    if (baseHttpConnect.isSuccess())
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(baseHttpConnect.getResult());
                            int code = jsonObj.getInt("code");
                            switch (code)
                            {
                                case 1:
                                    JSONArray json = new JSONArray(jsonObj.getString("result"));
                                    // Only element 0 of the result array is used. An empty array
                                    // makes getJSONObject throw JSONException, which ends in the
                                    // error toast below.
                                    JSONObject jsonObject = json.getJSONObject(0);
                                    NoticeEntity entity = new NoticeEntity();
                                    entity.title = jsonObject.getString("title");
                                    entity.content = jsonObject.getString("content");
                                    Message success = mHandler.obtainMessage(SUCCESS);
                                    success.obj = entity;
                                    mHandler.sendMessage(success);
                                    break;
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            msg.obj = "网络或者服务器异常";
                            mHandler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        // An unsuccessful reply is shown like an error.
                        msg.obj = "网络或者服务器异常";
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onBeginConnect(InternetTrans<String> baseHttpConnect)
                {

                }

            });
            trans.doPost();
        }
    }

    /**
     * Makes the view visible and puts a level icon at its right edge: 1 normal, 2 low, 3 high,
     * 4 litle_danger.
     */
    private void changeDanger(int danger, int viewId)
    {
        TextView textView = (TextView) findViewById(viewId);
        textView.setVisibility(View.VISIBLE);
        int back = 1;
        switch (danger)
        {
            case 1:
                back = R.drawable.normal;
                break;
            case 2:
                back = R.drawable.low;
                break;
            case 3:
                back = R.drawable.high;
                break;
            case 4:
                back = R.drawable.litle_danger;
                break;
        }
        // The left, top and bottom slots get 0, which means no drawable there. The level icon goes
        // on the right at its own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, back, 0);
    }
}
