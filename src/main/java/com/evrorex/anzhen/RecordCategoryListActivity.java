/*
 * Lets the user choose health-record categories from a server-supplied list and submit the chosen
 * ones. onCreate reads a comma-separated "ids" extra, wires the title-bar buttons, binds the
 * adapter to mRecordList and requests the category list. When the list arrives, the SUCCESS
 * message marks entries whose id is in ids as unselectable and refreshes the view. Row taps toggle
 * selection into mSelectList. The add button joins those ids with commas and posts them, and on
 * success it sets a result and finishes. Every user-facing message goes through mHandler as a
 * WARNING toast.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.adapter.RecordCategoryAdapter;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.AddRecordCategoryTrans;
import com.evrorex.anzhen.http.GetRecordCategoryTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordCategoryListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both are message "what" codes for mHandler. WARNING expects a String in obj, which is shown
     * as a short toast; SUCCESS carries no payload and triggers the list refresh.
     */
    protected static final int WARNING = 0xc8;
    protected static final int SUCCESS = 0xca;
    private RecordCategoryAdapter mAdapter;
    /**
     * Holds the categories parsed from the server, in response order. Row positions from the list
     * view index directly into it.
     */
    private List<RecordEntity> mRecordList = new ArrayList<RecordEntity>();
    private Button mBack;
    private Button mSkip;
    private ProgressDialog progress;
    private ScrollListView mCateListView;
    /**
     * Ids of the currently chosen categories as strings, in the order they were ticked. addRecords
     * joins them in this order.
     */
    private List<String> mSelectList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_category);
        //取得传递过来的参数
        String idsStr = getIntent().getStringExtra("ids");
        // A null or empty extra leaves ids null, which the SUCCESS branch checks. For example,
        // "4,9" becomes {"4","9"}.
        if (idsStr != null && !"".equals(idsStr)) {
            ids = idsStr.split(",");
        }
        initView();
        initData();
    }

    /**
     * Category ids taken from the launching intent. They are only read once the category list has
     * loaded.
     */
    private String[] ids;

    private void initView() {
        mBack = (Button) findViewById(R.id.btn_title_bar_back);
        mSkip = (Button) findViewById(R.id.btn_title_bar_skip);
        // The title bar's skip button is relabelled and reused as the submit ("add") action.
        mSkip.setText("添加");
        TextView tvName = (TextView) findViewById(R.id.tv_title_bar_name);
        tvName.setText(R.string.select_cate);
        // One dialog is shared by both requests. Each request shows it in onBeginConnect and
        // dismisses it in its callbacks.
        progress = new ProgressDialog(this);
        mCateListView = (ScrollListView) findViewById(R.id.lv_record_category);
        mBack.setOnClickListener(this);
        mSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                finish();
                break;
            case R.id.btn_title_bar_skip:
                addRecords();
                break;

            default:
                break;
        }
    }

    private void initData() {
        mAdapter = new RecordCategoryAdapter(this);
        mAdapter.setList(mRecordList);
        mCateListView.setAdapter(mAdapter);
        // The request is started before the click listener is attached. Rows only appear once
        // SUCCESS triggers notifyDataSetChanged.
        getCategoryList();
        mCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecordEntity entity = mRecordList.get(position);
                CheckBox checked = (CheckBox) view.findViewById(R.id.cb_record_item_select);
                // Rows flagged unselectable ignore taps, but the adapter is still refreshed below.
                if (entity.canSelect) {
                    // The row's CheckBox state decides the direction of the toggle. The entity
                    // flag and mSelectList are then updated to match it.
                    if (checked.isChecked()) {
                        checked.setChecked(false);
                        entity.isSelect = false;
                        // remove(Object) drops the first equal string, so the id added by an
                        // earlier tap is removed.
                        mSelectList.remove(entity.id + "");
                    } else {
                        checked.setChecked(true);
                        entity.isSelect = true;
                        mSelectList.add(entity.id + "");
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addRecords() {
        // A single Message is obtained per call and captured by the callbacks, each of which fills
        // in obj before sending it.
        final Message msg = mHandler.obtainMessage(WARNING);
        boolean checkNet = ToolUtils.checkNet(this);
        if (!checkNet) {
            msg.obj = getResources().getString(R.string.net_fail);
            mHandler.sendMessage(msg);
        } else {
            String cateIds = "";
            // The nonempty check guarantees a trailing comma exists for deleteCharAt. For example,
            // ["3","7"] builds "3,7," and becomes "3,7".
            if (mSelectList.size() != 0) {
                for (String id : mSelectList) {
                    cateIds += id + ",";
                }
                StringBuilder sb = new StringBuilder(cateIds);
                sb.deleteCharAt(sb.length() - 1);
                cateIds = sb.toString().trim();
                // Sends the account id, the current user's uId and the comma-joined category ids
                // in one post.
                AddRecordCategoryTrans trans = new AddRecordCategoryTrans(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, cateIds);
                trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
                    @Override
                    public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
                        progress.dismiss();
                        mSkip.setClickable(true);
                        msg.obj = "网络或者服务器异常";
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(InternetTrans<String> baseHttpConnect) {
                        progress.dismiss();
                        String result = baseHttpConnect.getResult();
                        try {
                            JSONObject resObj = new JSONObject(result);
                            // A missing or non-integer "code" throws JSONException and is handled
                            // as a failure below. Only code 1 counts as success.
                            int code = resObj.getInt("code");
                            switch (code) {
                                case 1:
                                    msg.obj = "添加成功";
                                    mHandler.sendMessage(msg);
                                    Intent intent = new Intent(RecordCategoryListActivity.this,HealthRecordActivity.class);
                                    // Returns result code 0xcc to the caller before finishing. The
                                    // add button is not re-enabled on this path because the
                                    // activity closes.
                                    setResult(0xcc,intent);
                                    finish();
                                    break;
                                default:
                                    // Failure paths re-enable the button that onBeginConnect
                                    // disabled, so the user can retry.
                                    mSkip.setClickable(true);
                                    msg.obj = "添加失败";
                                    mHandler.sendMessage(msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSkip.setClickable(true);
                            msg.obj = "添加失败";
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
                        progress.show();
                        // Blocks repeated submits while the request is in flight.
                        mSkip.setClickable(false);
                    }

                });
                trans.doPost();
            } else {
                msg.obj = "您没有选择内容";
                mHandler.sendMessage(msg);
            }
        }
    }

    private void getCategoryList() {
        final Message msg = mHandler.obtainMessage(WARNING);
        boolean checkNet = ToolUtils.checkNet(this);
        if (!checkNet) {
            msg.obj = getResources().getString(R.string.net_fail);
            mHandler.sendMessage(msg);
        } else {
            final GetRecordCategoryTrans trans = new GetRecordCategoryTrans(MainApplication.ACCOUNT_ID);
            trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
                @Override
                public void onError(InternetTrans<String> baseHttpConnect, Exception exception) {
                    progress.dismiss();
                    msg.obj = "网络或者服务器异常";
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onComplete(InternetTrans<String> baseHttpConnect) {
                    // The progress dialog is dismissed on every completion. A failed transfer is
                    // shown as an error.
                    if (baseHttpConnect.isSuccess()) {
                        progress.dismiss();
                        String result = baseHttpConnect.getResult();
                        try {
                            JSONObject resObj = new JSONObject(result);
                            int code = resObj.getInt("code");
                            switch (code) {
                                case 1:
                                    // "result" is read as a string and parsed again as a JSON
                                    // array. Each element must have "catid" and "catname", or
                                    // parsing stops at that element.
                                    JSONArray jsonArray = new JSONArray(resObj.getString("result"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        RecordEntity entity = new RecordEntity();
                                        entity.id = obj.getString("catid");
                                        entity.name = obj.getString("catname");
                                        // Entities are appended, never cleared, so calling this
                                        // method again would add duplicates to the list.
                                        mRecordList.add(entity);
                                    }
                                    // List changes are applied through the handler rather than
                                    // refreshing the adapter directly in this callback.
                                    mHandler.sendEmptyMessage(SUCCESS);
                                    break;
                                default:
                                    msg.obj = "没有获取到数据";
                                    mHandler.sendMessage(msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // SUCCESS is still posted so that any entries parsed before the error
                            // are flagged and shown, followed by the warning toast.
                            mHandler.sendEmptyMessage(SUCCESS);
                            msg.obj = "没有获取到数据";
                            mHandler.sendMessage(msg);
                        }

                    } else {
                        // the transfer reports no success: shown as an error
                        progress.dismiss();
                        msg.obj = "网络或者服务器异常";
                        mHandler.sendMessage(msg);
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

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity.
     * handleMessage therefore runs there, whichever thread sends the message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case WARNING:
                    String info = (String) msg.obj;
                    showToast(info, Toast.LENGTH_SHORT);
                    break;

                case SUCCESS:
                    // An empty list skips both the flagging and the refresh.
                    if (mRecordList.size() > 0) {
                        // categories already present in the record cannot be selected again
                        if (ids != null && ids.length > 0) {
                            // This compares every entity with every passed id by string equality.
                            // For example, catid "9" with ids {"4","9"} sets canSelect false for
                            // that entity only.
                            for (RecordEntity entity : mRecordList) {
                                for (String id : ids) {
                                    if (entity.id.equals(id)) {
                                        entity.canSelect = false;
                                    }
                                }

                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
