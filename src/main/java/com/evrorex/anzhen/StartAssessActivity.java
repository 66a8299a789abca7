/*
 * Shows the start screen of the health assessment: a title bar, the logged-in user's name, and a
 * button that opens the first test step. Login state is read from MainApplication on create and
 * again on every resume. The cached flag decides whether the user button opens the change-user
 * screen or the login screen. The back button closes the screen.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;

/**
 * 健康评估开始页面
 * 
 */
public class StartAssessActivity extends Activity implements View.OnClickListener
{

    private Button mBack;

    private TextView mName;

    private TextView mUserName;

    private Button mChangeUser;

    private ImageButton mStartAssess;

    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature that is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_assess);
        MainApplication.HISTORY_ACTIVITY.add(this);
        // Cached for onClick. checkLogin refreshes it on every resume, so a login made on another
        // screen is picked up when the user comes back.
        isLogin = MainApplication.ISLOGIN;
        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The labels it writes already exist by now, because onResume always follows onCreate, and
        // initView looked them up there.
        checkLogin();
    }

    /**
     * This runs again on every resume, so returning from the login or change-user screen updates
     * the labels. When no one is logged in, the change button is relabelled as a login button and
     * the user name is cleared; after a login it reads as the change button again.
     */
    private void checkLogin()
    {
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

    private void initData()
    {

    }

    private void initView()
    {
        mBack = (Button) findViewById(R.id.btn_title_bar_back);
        TextView name = (TextView) findViewById(R.id.tv_title_bar_name);
        name.setText(R.string.health_test);
        Button skip = (Button) findViewById(R.id.btn_title_bar_skip);
        skip.setVisibility(View.GONE);
        mName = (TextView) findViewById(R.id.tv_start_assess_name1);
        mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
        mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);
        mStartAssess = (ImageButton) findViewById(R.id.ib_start_assess);
        mBack.setOnClickListener(this);
        mStartAssess.setOnClickListener(this);
        mChangeUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_start_assess_change:
                // Uses the flag from the last resume: when logged in this opens
                // ChangeUserActivity, otherwise LoginActivity. Either way the labels update when
                // this screen resumes.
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
            case R.id.ib_start_assess:
                // The first step starts with no extras, because StepFirstActivity builds its own
                // HealthyTestEntity.
                startActivity(new Intent(this, StepFirstActivity.class));
                break;
            case R.id.btn_title_bar_back:
                finish();
                break;
        }
    }

}
