/*
 * Shows an agreement fetched from the server and reports the user's choice back to the screen that
 * started it. getAgreement checks connectivity, then posts a GetAgreementTrans whose listener
 * shows a progress dialog when the connection begins, dismisses it on completion or error, and
 * turns the JSON reply into either an AgreementEntity or a text warning. Both outcomes travel as
 * Messages to mHandler, which toasts warnings or renders the entity's HTML in the scroll view. The
 * refresh button reruns the same fetch, and cancel and OK finish the screen with result codes 201
 * and 202.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.domain.AgreementEntity;
import com.evrorex.anzhen.http.GetAgreementTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements OnClickListener {
private Button mBack, mRefresh, mCancel,mOK;
private ScrollView mScrollView;
private TextView mContent; 
private ProgressDialog progress;
/**
 * Message codes for mHandler: with WARNING, obj carries a String, and with SUCCESS, an
 * AgreementEntity.
 */
protected static final int WARNING = 110;
protected static final int SUCCESS = 220;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agreement);
		initView();
		initData();
	}
	private void initView(){
		mBack=(Button) findViewById(R.id.btn_title_bar_back);
		// The title bar's back button is hidden here, and its skip button is relabelled and reused
		// to fetch the agreement again.
		mBack.setVisibility(View.GONE);
		TextView mTitle=(TextView) findViewById(R.id.tv_title_bar_name);
		mTitle.setText(R.string.agreement);
		mRefresh=(Button) findViewById(R.id.btn_title_bar_skip);
		mRefresh.setText("刷新");
		progress=new ProgressDialog(this);
		mScrollView=(ScrollView) findViewById(R.id.sv_agreement);
		mContent=(TextView) findViewById(R.id.tv_agreement_content);
		mCancel=(Button) findViewById(R.id.btn_agreement_cancel);
		mOK=(Button) findViewById(R.id.btn_agreement_ok);
		mBack.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOK.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
	}
	private void initData(){
		getAgreement();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_agreement_cancel:
			// Cancel and OK differ only in result code, 201 versus 202, and the intent carries no
			// extras.
			setResult(201,new Intent(this,RegistActivity.class));
			finish();
			break;
		case R.id.btn_agreement_ok:
			setResult(202,new Intent(this,RegistActivity.class));
			finish();
			break;
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_title_bar_skip:
			getAgreement();
			break;
			
			
		default:
			break;
		
		
		}
	
	}
	/**
	 * Created with the no-argument constructor, the handler is bound to the looper of the thread
	 * that builds the activity, so toasts and view updates run there whichever thread sends the
	 * message.
	 */
	private Handler mHandler=new Handler(){
		 
		public void  handleMessage(Message msg){
			switch(msg.what){
			case WARNING:
				String info=(String)msg.obj;
				showToast(info,Toast.LENGTH_SHORT);
				break;
			case SUCCESS:
				AgreementEntity entity=(AgreementEntity)msg.obj;
				// strip style blocks and HTML comments before rendering
				String replacement = entity.content.replaceAll("<style[\\w\\W]+?style>", "");
				// [\\w\\W] matches any character including newlines, and the lazy +? stops at the
				// first closing match, so "<p>a</p><!--x--><p>b</p>" becomes "<p>a</p><p>b</p>";
				// at least one inner character is required, so an empty "<!---->" is left in
				// place.
				replacement=replacement.replaceAll("<!--[\\w\\W]+?-->", "");
				Spanned source=Html.fromHtml(replacement);
				mContent.setText(source);
				// The scroll view is made visible only here, after the content has been set.
				mScrollView.setVisibility(View.VISIBLE);
				break;
			
			}
			

		
		}
	
	
	
	
	};
private void getAgreement(){
	
	// One WARNING message is prepared up front and filled by whichever failure branch runs, while
	// success builds its own SUCCESS message.
	final Message msg=mHandler.obtainMessage(WARNING);
	boolean checkNet = ToolUtils.checkNet(this);
	// Without a network the warning is sent at once, and no request or progress dialog is started.
	if(!checkNet){
		msg.obj=this.getResources().getString(R.string.net_fail);
		mHandler.sendMessage(msg);		
		}
		else{
			final GetAgreementTrans trans=new GetAgreementTrans();
			trans.setOnTransListener(new OnTransListener<String>() {
				
				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					progress.dismiss();
					msg.obj="服务器或者网络异常";
					mHandler.sendMessage(msg);
					
				}
				
				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					if(baseHttpConnect.isSuccess()){
						progress.dismiss();
						String result=baseHttpConnect.getResult();
						try {
							JSONObject jsonObj=new JSONObject(result);
							int code=jsonObj.getInt("code");
							// Only code 1 counts as data, and any other code gives the no-data
							// warning; a reply without a code throws and ends in the same warning
							// through the catch.
							switch(code){
							case 1:
								JSONArray agreement=new JSONArray(jsonObj.getString("result"));
								// Only the first agreement in the array is used, and an empty
								// array throws JSONException.
								JSONObject obj= agreement.getJSONObject(0);
								AgreementEntity entity=new AgreementEntity();
								entity.title=obj.getString("title");
								entity.content=obj.getString("content");
								Message success=mHandler.obtainMessage(SUCCESS);
								success.obj=entity;
								mHandler.sendMessage(success);
								break;
								
								default:	
								msg.obj="没有获取到数据";
								mHandler.sendMessage(msg);
								break;
							}
							
							
						} catch (JSONException e) {
							// A malformed reply is logged and shown as no data.
							e.printStackTrace();
							msg.obj="没有获取到数据";
							mHandler.sendMessage(msg);
						}
						
						
						
					} else { 
						
						// An unsuccessful completion is shown like an error.
						progress.dismiss();
						msg.obj="服务器或者网络异常";
						mHandler.sendMessage(msg);
							
							
					}
				}
				
				@Override
				public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
					// Shown when the connection begins and dismissed in every completion and error
					// branch.
					progress.show();
				}
			});
			trans.doPost();
		}
	
	
	
	
	
}
}
