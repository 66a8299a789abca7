/*
 * Shows one stored health assessment result, passed in through the launching Intent, and lets the
 * user share a text summary of it to WeChat Moments, Sina Weibo or Tencent Weibo. onCreate reads
 * the entity, initView binds the widgets, and initData fills them. The share button builds
 * shareContent from the displayed title and value pairs and opens a popup. The popup's items run
 * one of three share paths, each of which reads shareContent, so doShare must run before any of
 * them. Sina posts report back through the RequestListener methods at the end of the class, and
 * Tencent posts report back through mCallBack.
 */
package com.evrorex.anzhen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.AssessResultEntity;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.view.SelectPicPopupWindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sina.AccessToken;
import com.weibo.sina.AsyncWeiboRunner;
import com.weibo.sina.AuthoSharePreference;
import com.weibo.sina.AuthorizeActivity;
import com.weibo.sina.Oauth2AccessTokenHeader;
import com.weibo.sina.Utility;
import com.weibo.sina.Weibo;
import com.weibo.sina.WeiboException;
import com.weibo.sina.WeiboParameters;

import java.io.IOException;
import java.net.MalformedURLException;

/**健康评估结果详细信息
  */
public class HistoryDetailsActivity extends BaseActivity implements View.OnClickListener , AsyncWeiboRunner.RequestListener{
	private Button mBack;//标题栏返回按钮
	
	/**
	 * Static captions from the layout, read only by doShare to label each value in the shared
	 * text.
	 */
	private TextView mDateTitle,mDangerTitle,mNormalTitle, mHeartTitle,mBMITitle,mCholTitle,mPressureTitle,mWarnTitle;
	/**
	 * Value fields filled by initData and read back by doShare, so the shared text matches what is
	 * on screen.
	 */
	private TextView mDate,mDanger,mNormal, mHeart,mBMI,mChol,mPressure,mWarn;
	private TextView mDeclare;
	private Button mShare;
	private boolean isLogin;
	
	private IWXAPI mWeiChatApi;
	private AssessResultEntity mHealthyResultEntity;
	/**第三方分享弹出窗口*/
	private SelectPicPopupWindow menuWindow;
	// 主界面视图
	private View parent;
	/**
	 * Built by doShare and read by all three share paths; it is null until the share button has
	 * been pressed once.
	 */
	private String shareContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的标题栏  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The inflated root is kept so doShare can use it as the popup's anchor.
		parent = LayoutInflater.from(this).inflate(R.layout.history_details,
				null);
		setContentView(parent);
		isLogin = MainApplication.ISLOGIN;
		mHealthyResultEntity = (AssessResultEntity) getIntent().getSerializableExtra("Entity");
		mWeiChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		mWeiChatApi.registerApp("YOUR_WX_APP_ID");
		initView();
		initData();
	}
	
	private void initData(){
		// With no entity, every field keeps its layout default, and a later share sends those
		// defaults.
		if(mHealthyResultEntity != null){
			mDate.setText(ToolUtils.formatTime(mHealthyResultEntity.date, "yyyy-MM-dd"));
			mDanger.setText(mHealthyResultEntity.danger);
			mNormal.setText(mHealthyResultEntity.normal);
			// Appends the unit, so a heart age of 45 shows as "45 岁".
			mHeart.setText(mHealthyResultEntity.heartAge+" 岁");
			mBMI.setText(mHealthyResultEntity.bmi);
			// The first figure is the systolic bloodHigh and the second the diastolic bloodLow,
			// followed by the pressure verdict. For example, 120 and 80 with verdict X gives
			// "收缩压(120mmHg), 舒张压(80mmHg) X".
			mPressure.setText("收缩压("+mHealthyResultEntity.bloodHigh+"mmHg)"+", " +"舒张压("+mHealthyResultEntity.bloodLow+"mmHg) "+mHealthyResultEntity.pressure);
			mChol.setText(mHealthyResultEntity.chol);

			mWarn.setText(mHealthyResultEntity.summary);
			mDeclare.setText(mHealthyResultEntity.text);
		}
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		TextView mTitleName = (TextView) findViewById(R.id.tv_title_bar_name);
		mTitleName.setText(R.string.health_test);
		mShare = (Button) findViewById(R.id.btn_title_bar_skip);
		mShare.setText(R.string.share);
		mDateTitle = (TextView) findViewById(R.id.tv_result_date_title);
		mDangerTitle = (TextView) findViewById(R.id.tv_result_danger_title);
		mNormalTitle = (TextView) findViewById(R.id.tv_result_normal_title);
		mHeartTitle = (TextView) findViewById(R.id.tv_result_heart_title);
		mBMITitle = (TextView) findViewById(R.id.tv_result_bmi_title);
		mPressureTitle = (TextView) findViewById(R.id.tv_result_pressure_title);
		mCholTitle = (TextView) findViewById(R.id.tv_result_chol_title);
		mWarnTitle = (TextView) findViewById(R.id.tv_result_warn_title);

		mDate = (TextView) findViewById(R.id.tv_result_date);
		mDanger = (TextView) findViewById(R.id.tv_result_danger);
		mNormal = (TextView) findViewById(R.id.tv_result_normal);
		mHeart = (TextView) findViewById(R.id.tv_result_heart);
		mBMI = (TextView) findViewById(R.id.tv_result_bmi);
		mPressure = (TextView) findViewById(R.id.tv_result_pressure);
		mChol = (TextView) findViewById(R.id.tv_result_chol);
		mWarn = (TextView) findViewById(R.id.tv_result_warn);
		mDeclare = (TextView) findViewById(R.id.tv_result_declare);
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen, and the title bar's right-hand button, relabelled
		// Share in initView, starts sharing.
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			this.finish();
			break;
		case R.id.btn_title_bar_skip:
			doShare();

			break;
		default:
			break;
		}
	}
	/**
	 * Builds the share text from the widgets rather than the entity, so the declaration text in
	 * mDeclare is left out.
	 */
	private void doShare(){
		StringBuilder shareSB = new StringBuilder();
		// Each entry is caption plus value followed by a full-width semicolon and two spaces, so
		// caption "A" with value "B" adds "A B；  " without the space between A and B.
		shareSB.append(mDateTitle.getText().toString()).append(mDate.getText().toString()).append("；  ");
		shareSB.append(mDangerTitle.getText().toString()).append(mDanger.getText().toString()).append("；  ");
		shareSB.append(mNormalTitle.getText().toString()).append(mNormal.getText().toString()).append("；  ");
		shareSB.append(mHeartTitle.getText().toString()).append(mHeart.getText().toString()).append("；  ");
		shareSB.append(mBMITitle.getText().toString()).append(mBMI.getText().toString()).append("；  ");
		shareSB.append(mPressureTitle.getText().toString()).append(mPressure.getText().toString()).append("；  ");
		shareSB.append(mCholTitle.getText().toString()).append(mChol.getText().toString()).append("；  ");
		shareSB.append(mWarnTitle.getText().toString()).append(mWarn.getText().toString()).append("；  ");
		shareContent=shareSB.toString();
		//实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(HistoryDetailsActivity.this, itemsOnClick);
		// Alpha 0 makes the popup's background fully transparent; a new window is created on every
		// press.
		menuWindow.getBackground().setAlpha(0);
		//显示窗口
		menuWindow.showAtLocation(parent, Gravity.BOTTOM|Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
	}
	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			// The popup is dismissed before dispatching, so it closes even for unrecognised ids.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.layout_share_weichat://微信分享
				share2WeiChat();
				break;
			case R.id.layout_share_sina://新浪微博分享
				share2Sina();
				break;
			case R.id.layout_share_tencent://腾讯微博分享
					share2Tencent();
					break;
			default:
				break;
			}
		}

	};
	protected void share2WeiChat() {
		if (mWeiChatApi.isWXAppInstalled()) {// 判断微信中是否已经成功安装。
			// Sharing to Moments goes ahead only when the installed WeChat reports an API support
			// level at least this constant; otherwise a toast is shown.
			if(mWeiChatApi.getWXAppSupportAPI()>=0x21020001){
				
				WXTextObject wxTextObject = new WXTextObject();
				wxTextObject.text = shareContent;

				// 用WXTextObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = wxTextObject;

				msg.title = "安贞医院健康评估结果";
				msg.description = "";

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction identifier.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// 分享朋友圈
				req.scene=SendMessageToWX.Req.WXSceneTimeline;
				// The boolean only says whether the request was handed to WeChat; it is printed
				// and not acted on.
				boolean sendReq = mWeiChatApi.sendReq(req);
				System.out.println("微信分享----------------------"+sendReq);
			}else{
				Toast.makeText(this, "当前版本不知道分享到微信朋友圈", Toast.LENGTH_SHORT)
				.show();
			}

		} else {
			Toast.makeText(this, "您没有安装微信,请您安装微信后分享",
					Toast.LENGTH_SHORT).show();
		}

	
	}
	protected void share2Sina() {
		String content="安贞医院健康评估结果：  "+shareContent;
		if ("".equals(content)) {
			Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}


		// Authorisation is needed only when both the stored token and the stored secret are empty;
		// the message is handed to the authorisation screen under the key "msg1".
		if(TextUtils.isEmpty(AuthoSharePreference.getToken(this))&&(TextUtils.isEmpty(AuthoSharePreference.getSecret(this)))){
			//第一次分享 需要授权 授权界面无分享
			Intent intent=new Intent(this, AuthorizeActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("msg1",content);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			//已有授权 直接分享
			login();
		}
		//分享
		sendSinaBlog(content);
	}
	/**腾讯微博分享
	 */
	private void share2Tencent() {
		//未授权时先授权
		String token = Util.getSharePersistent(getApplicationContext(),"ACCESS_TOKEN");
		if(token==null ||"".equals(token)){
			// The configured APP_KEY must parse as a long for the authorisation path to start.
			long appid=Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket=Util.getConfig().getProperty("APP_KEY_SEC");
			auth(appid,app_secket);
		}else{
			sendTencentBlog();
		}

	}
	/** 新浪微博设置授权信息*/
	public void login(){
		// Switches the shared utility to OAuth2 headers and installs the stored token on the Weibo
		// singleton, which sendSinaBlog then checks.
		Utility.setAuthorization(new Oauth2AccessTokenHeader());

		String token=AuthoSharePreference.getToken(this);
		AccessToken accessToken = new AccessToken(token, "YOUR_SINA_APP_SECRET");
		Weibo.getInstance().setAccessToken(accessToken);
	}
	public void sendSinaBlog(String content){
		Weibo weibo=Weibo.getInstance();
		try {
			if(!TextUtils.isEmpty(weibo.getAccessToken().getToken())){
				//直接分享
				update(weibo, Weibo.getAppKey(),content, "", "");
				
			}else {
				showToast("请登录", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the POST parameters and hands them to AsyncWeiboRunner. The returned empty string
	 * carries no result; the outcome arrives through onComplete, onIOException or onError.
	 */
	private	String update(Weibo weibo, String source,String status, String lon, String lat) throws MalformedURLException, IOException, com.weibo.sina.WeiboException
    {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("status", status);
        // Coordinates are added only when non-empty, and sendSinaBlog always passes empty strings,
        // so posts carry only source and status.
        if (!TextUtils.isEmpty(lon)){
        	bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)){
        	bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/update.json";
        AsyncWeiboRunner weiboRunner=new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", this);
        return "";
    }
	/** 腾讯微博分享回调*/
	private HttpCallback mCallBack = new HttpCallback() {
	
		@Override
		public void onResult(Object object) {
			// A null response counts as failure. An expired token shows the error message and
			// keeps the screen open. Any other response toasts success or the error message and
			// then closes the activity.
			ModelResult response = (ModelResult) object;
	
	           if(response != null){
	                if(response.isExpires())
	                {
	                    /**

	                     token过期

	                     **/
	                    showToast(response.getError_message(),Toast.LENGTH_SHORT);
	                }else{
	                    if(response.isSuccess()){
	                    	showToast("分享成功",Toast.LENGTH_SHORT);
	                    }else{
	                        showToast(response.getError_message(),Toast.LENGTH_SHORT);
	                    }
	                    finish();
	                }
	            }else{
	            	
	                showToast("分享失败",Toast.LENGTH_SHORT);
	            }
		}

		
	
	};
	/**授权腾讯**/
	private boolean auth(long appid,String app_secket){
		final Context context=getApplicationContext();
		// The listener is registered before AuthHelper.auth is called, so every outcome of that
		// call reaches it. The method returns whatever AuthHelper.auth reports.
		AuthHelper.register(this, appid, app_secket, new OnAuthListener() {

			@Override

			public void onWeiBoNotInstalled() {

				showToast("没有安装微博客户端",Toast.LENGTH_SHORT);
				//客户端未安装，请使用Webview授权
				Intent i = new Intent(HistoryDetailsActivity.this,Authorize.class);
				startActivity(i);
			}
			@Override
			public void onWeiboVersionMisMatch() {
				showToast("onWeiboVersionMisMatch",Toast.LENGTH_SHORT);
				//客户端版本不支持，请使用Webview授权
				Intent i = new Intent(HistoryDetailsActivity.this,Authorize.class);
				startActivity(i);
			}
			@Override
			public void onAuthFail(int result, String err) {
				showToast("授权失败", Toast.LENGTH_SHORT);
			}
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
					showToast("授权成功", Toast.LENGTH_SHORT);

					// The token fields are saved before sendTencentBlog runs, because that method
					// reads ACCESS_TOKEN back from this persistent store.
					Util.saveSharePersistent(context,"ACCESS_TOKEN",token.accessToken);
					Util.saveSharePersistent(context,"EXPIRES_IN",String.valueOf(token.expiresIn));
					Util.saveSharePersistent(context,"OPEN_ID",token.openID);
					Util.saveSharePersistent(context,"REFRESH_TOKEN","");
					Util.saveSharePersistent(context,"CLIENT_ID",Util.getConfig().getProperty("APP_KEY"));
					// Stored in seconds, so 5,000,123 milliseconds is saved as "5000".
					Util.saveSharePersistent(context,"AUTHORIZETIME",String.valueOf(System.currentTimeMillis()/1000l));

					sendTencentBlog();
			}
		});

		return AuthHelper.auth(this,"");
	}
	/**腾讯微博分享 */
	private void sendTencentBlog() {
		// The token is read again here rather than passed in, so both the direct path and the
		// post-authorisation path use the stored value.
		String token = Util.getSharePersistent(getApplicationContext(),"ACCESS_TOKEN");
		AccountModel account = new AccountModel(token);
		WeiboAPI weiboAPI = new WeiboAPI(account);
		if (token != null && !"".equals(token)) {
			
			// Posts the result text with the other optional fields left empty; the outcome goes to
			// mCallBack.
			weiboAPI.reAddWeibo(getApplicationContext(), "安贞医院健康评估结果：  "+shareContent, "", "", "", "", "",
					mCallBack, null, 4);
		} else {
			showToast("腾讯微博未授权,请先授权",Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onComplete(String response) {
		// AsyncWeiboRunner reports through these three methods. Each posts its toast with
		// runOnUiThread, so it appears on the main thread whichever thread calls back.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(HistoryDetailsActivity.this, R.string.send_sucess,android.widget.Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onIOException(IOException e) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast("分享失败", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onError(WeiboException e) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(HistoryDetailsActivity.this, "分享失败",android.widget.Toast.LENGTH_LONG).show();
				showToast("分享失败", Toast.LENGTH_SHORT);
			}
		});
	}

	
}
