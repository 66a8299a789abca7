/*
 * Collects age and sex for the first step of the health test and starts StepSecondActivity with a
 * new HealthyTestEntity that carries them. On create it loads a notice from the server into a
 * scrolling text view. Separately, it fetches a flag on a worker thread, and that flag can hide
 * the input panels. On each resume it fills in name, age and sex from the logged-in user. Network
 * callbacks and the worker thread reach the views only through mHandler, either by WARNING/SUCCESS
 * messages or by a posted Runnable.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.domain.NoticeEntity;
import com.evrorex.anzhen.http.GetNoticeTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一级测试
 * 
 */
public class StepFirstActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * These tag mHandler messages: WARNING puts a toast text in obj, and SUCCESS puts a
     * NoticeEntity there.
     */
    protected static final int WARNING = 100;

    protected static final int SUCCESS = 200;

    private boolean isLogin;

    private Button mBack;

    private TextView mName;

    private TextView mUserName;

    private Button mChangeUser;

    private EditText mAge;

    private RadioButton mMale;

    private RadioButton mFemale;

    private Button mNext;

    private TextView mNotice;

    /**
     * Built empty on create. checkLogin fills in its name and onClick fills in age and sex before
     * it goes to StepSecondActivity under "Entity".
     */
    private HealthyTestEntity mHealthEntity;

    private ProgressDialog progress;
    private RelativeLayout secondrela;
    /**
     * Holds the body returned by chenk. It is written on the worker thread and read in the
     * Runnable that the same thread posts afterwards, so the read always follows the write.
     */
    private String result;

    /**
     * These panels, together with secondrela, are hidden when chenk returns exactly "1".
     */
    private RelativeLayout layout_first_user, layout_first_buttom;

    /**
     * Bound to the main thread. Notice text and toasts coming from network callbacks, and the
     * Runnable posted by the worker thread, all run where views may be changed.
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
                    // As on the fifth step, style blocks and HTML comments are cut out before
                    // Html.fromHtml. Each lazy match ends at the first closing marker.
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
        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.first_step);
        MainApplication.HISTORY_ACTIVITY.add(this);
        isLogin = MainApplication.ISLOGIN;
        mHealthEntity = new HealthyTestEntity();
        initView();
        initData();
        // chenk blocks until the server answers or fails, so it runs on its own thread and the
        // result is applied on the main thread. It must run after initView because the views it
        // may hide are looked up there. Only a body of exactly "1" hides the user panel, the second
        // layout and the bottom bar. On any failure, result stays null and all three stay visible.
        new Thread()
        {
            @Override
            public void run()
            {
                chenk();
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ("1".equals(result))
                        {
                            Log.e("result", result);
                            layout_first_user.setVisibility(View.GONE);
                            secondrela.setVisibility(View.GONE);
                            layout_first_buttom.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        checkLogin();
    }

    /**
     * 检查登陆状态
     */
    private void checkLogin()
    {
        // Runs on every resume, so after a change of user the age and sex fields are refilled from
        // the new user, replacing anything that was typed. When nobody is logged in, the fields
        // and mHealthEntity.name keep their earlier values.
        isLogin = MainApplication.ISLOGIN;
        if (isLogin)
        {
            mName.setText(R.string.user_name);
            mUserName.setText(MainApplication.CURRENT_USER.name);
            mChangeUser.setText(R.string.change_users);
            String age = getAge();
            mAge.setText(age);
            String sex = MainApplication.CURRENT_USER.sex;
            // The stored user's sex uses "1" for male and "0" for female. Any other value leaves
            // both radio buttons as they were.
            if ("1".equals(sex))
            {
                mMale.setChecked(true);
            }
            else if ("0".equals(sex))
            {
                mFemale.setChecked(true);
            }
            mHealthEntity.name = MainApplication.CURRENT_USER.name;
        }
        else
        {
            mName.setText("用户未登录");
            mUserName.setText("");
            mChangeUser.setText("登录");
        }
    }

    /**
     * 获取年龄
     */
    private String getAge()
    {
        // Counts years only, plus one, so a birth year 40 years before the current one gives 41
        // whatever the month and day. A date that cannot be parsed leaves age at 0 and returns
        // "0". A birth year two or more years after the current one gives a negative count and an
        // empty string.
        String birthday = MainApplication.CURRENT_USER.birthday;
        int age = 0;
        try
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date birth = format.parse(birthday);
            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            // Date.getYear counts from 1900, hence the added 1900.
            int yearBir = birth.getYear() + 1900;
            age = yearNow - yearBir;
            age = age + 1;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return age < 0 ? "" : age + "";
    }

    private void initData()
    {
        getNotice();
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
        mNotice.setMovementMethod(ScrollingMovementMethod.getInstance());
        mName = (TextView) findViewById(R.id.tv_start_assess_name1);
        mUserName = (TextView) findViewById(R.id.tv_start_assess_name);
        mChangeUser = (Button) findViewById(R.id.btn_start_assess_change);
        mAge = (EditText) findViewById(R.id.et_first_age);
        mMale = (RadioButton) findViewById(R.id.rb_first_male);
        mFemale = (RadioButton) findViewById(R.id.rb_first_female);
        mNext = (Button) findViewById(R.id.btn_next);
        layout_first_user = (RelativeLayout) findViewById(R.id.layout_first_user);
        secondrela = (RelativeLayout) findViewById(R.id.secondrela);
        layout_first_buttom = (RelativeLayout) findViewById(R.id.layout_first_buttom);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mChangeUser.setOnClickListener(this);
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
                    // Unlike the start and fifth screens, this one tags the change-user intent
                    // with "Come" = "Test".
                    changeUserIntent.putExtra("Come", "Test");
                    startActivity(changeUserIntent);
                }
                else
                {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_next:
                // Ages from 35 to 80 inclusive are accepted. A decimal such as 40.5 passes the
                // range check and is stored exactly as typed. Text that is no number, such as a lone
                // dot, asks for the age again.
                String age = mAge.getText().toString().trim();
                if ("".equals(age) || !age.matches("\\d+(\\.\\d*)?|\\.\\d+"))
                {
                    showToast("请填写年龄", Toast.LENGTH_SHORT);
                }
                else if (Double.valueOf(age) < 35 || Double.valueOf(age) > 80)
                {
                    showToast("测试35岁到80岁之间的结果更准确", Toast.LENGTH_SHORT);
                }
                else
                {
                    // Sex is stored as the Chinese word for male or female, not as the "1"/"0"
                    // code used by CURRENT_USER.
                    String sex = "";
                    if (mMale.isChecked())
                    {
                        sex = "男";
                    }
                    else if (mFemale.isChecked())
                    {
                        sex = "女";
                    }
                    // Age is checked before sex, so the user sees one prompt at a time.
                    if ("".equals(sex))
                    {
                        showToast("请选择性别", Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        mHealthEntity.age = age;
                        mHealthEntity.sex = sex;
                        Intent intent = new Intent(this, StepSecondActivity.class);
                        intent.putExtra("Entity", mHealthEntity);
                        startActivity(intent);
                    }
                }
                break;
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
        // A single WARNING message is shared by the offline path, the error path and the failure
        // paths, and whichever of them runs sends it.
        final Message msg = mHandler.obtainMessage(WARNING);
        boolean check = ToolUtils.checkNet(this);
        if (!check)
        {
            msg.obj = getResources().getString(R.string.net_fail);
            mHandler.sendMessage(msg);
        }
        else
        {
            // This screen asks with "1", while the fifth step asks with "5".
            final GetNoticeTrans trans = new GetNoticeTrans("1");
            trans.setOnTransListener(new InternetTrans.OnTransListener<String>()
            {

                // Errors are shown, and the notice stays empty.
                @Override
                public void onError(InternetTrans<String> baseHttpConnect, Exception e)
                {
                    msg.obj = getResources().getString(R.string.server_fail);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onComplete(InternetTrans<String> baseHttpConnect)
                {
                    if (baseHttpConnect.isSuccess())
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(baseHttpConnect.getResult());
                            int code = jsonObj.getInt("code");
                            // Codes other than 1 send nothing, so the notice stays blank without
                            // any toast.
                            switch (code)
                            {
                                case 1:
                                    JSONArray json = new JSONArray(jsonObj.getString("result"));
                                    // Only element 0 is read. An empty array throws JSONException
                                    // and ends in the server-failure toast.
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
                            msg.obj = getResources().getString(R.string.server_fail);
                            mHandler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        // An unsuccessful reply is shown like an error.
                        msg.obj = getResources().getString(R.string.server_fail);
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
     * 请求服务器检查标志，结果保存在 result 中
     */
    private void chenk()
    {

        // A plain GET with no parameters. The whole body is kept as text, so only a body of
        // exactly "1" with nothing around it matches the check in onCreate.
        String url = "http://res.app-vendor.example/appapi/app_check.php";
        HttpGet get = new HttpGet(url);
        try
        {
            // A new client is made for each call. Any exception from connecting or reading is
            // caught and printed, which leaves result as it was.
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
            System.out.println("result          " + result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
