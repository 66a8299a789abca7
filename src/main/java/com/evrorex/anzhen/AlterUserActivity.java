/*
 * Edits a person linked to the current account, prefilled from a UserEntity passed in the intent
 * extras under "entity". alterUser checks the name and the chosen birthday and the network, then
 * commit posts an AlterUserTrans carrying the account id and the user's uId. On code 1 the same
 * entity is updated in place and returned under "Entity" with result code 212. Failures and parse
 * errors go as WARNING messages to mHandler, which shows them as toasts. The activity adds itself
 * to MainApplication.HISTORY_ACTIVITY when created.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.AlterUserTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.http.InternetTrans.OnTransListener;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.wheelview.ShowWheelViewTool;
import com.evrorex.anzhen.wheelview.ShowWheelViewTool.OnSureClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AlterUserActivity extends BaseActivity implements OnClickListener {
	private TextView mTypeName;
	private EditText mName;
	private RadioButton mMale, mFemale;
	private Button mBirthday, mSure, mCancel;
	private ProgressDialog progress;
	  /**
	   * The only message code mHandler handles; obj carries the toast text.
	   */
	  protected static final int WARNING = 20;
	  private UserEntity entity;
	  /**
	   * Stays empty unless an entity arrives in the extras, and is passed to AlterUserTrans as the
	   * edited user's id.
	   */
	  private String id="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alter_user);
		MainApplication.HISTORY_ACTIVITY.add(this);
		initView();
		initData();
	}

	private void initView() {
		mTypeName = (TextView) findViewById(R.id.tv_add_user_name);
		mName = (EditText) findViewById(R.id.et_add_user_name);
		mMale = (RadioButton) findViewById(R.id.rb_regist_male);
		mFemale = (RadioButton) findViewById(R.id.rb_regist_female);
		mBirthday = (Button) findViewById(R.id.btn_add_user_birthday);
		mSure = (Button) findViewById(R.id.btn_add_user_ok);
		mCancel = (Button) findViewById(R.id.btn_add_user_cancel);
		progress=new ProgressDialog(this);
		mBirthday.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// The entity is read only when extras exist, and the success path later writes back into
		// this same object.
		if (getIntent().getExtras()!=null) {
			this.entity=(UserEntity)getIntent().getExtras().getSerializable("entity");
			id=entity.uId;
			mName.setText(entity.name);
			// Sex "1" checks the male button and any other value checks female, matching the "1"
			// and "0" that alterUser sends.
			if(entity.sex.equals("1")){
				mMale.setChecked(true);
			} else{
				mFemale.setChecked(true);
			}
			mBirthday.setText(entity.birthday);
		
		}
	}

	private void initData() {
		String type = MainApplication.ACCOUNT_TYPE;
		// The label depends on ACCOUNT_TYPE: "1", "2" and "3" each set a different prompt, and any
		// other value keeps the layout's text.
		if ("1".equals(type)) {
			mTypeName.setText("朋友姓名：");
		} else if ("2".equals(type)) {
			mTypeName.setText("家人姓名：");
		} else if ("3".equals(type)) {
			mTypeName.setText("病人姓名：");

		}

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_user_birthday:
			selectBirthday();
			break;
		case R.id.btn_add_user_cancel:
			finish();
			break;
		case R.id.btn_add_user_ok:
			alterUser();

			break;

		}

	}

	private void alterUser() {
		String name = mName.getText().toString().trim();
		// The name is trimmed first, so input of only spaces counts as empty.
		if ("".equals(name)) {
			showToast("姓名不能为空", Toast.LENGTH_SHORT);
		} else {
			String sex ;
			if (mMale.isChecked()) {
				sex="1";

			} else {
				sex="0";
			}
			String birthday = mBirthday.getText().toString().trim();
			// A button text equal to this prompt is treated as no date chosen, and the request is
			// not sent.
			if ("点击选择出生日期".equals(birthday)) {
				showToast("请选择出生日期", Toast.LENGTH_SHORT);
			} else {
				boolean checkNet = ToolUtils.checkNet(this);
				if (!checkNet) {
					showToast(R.string.net_fail, Toast.LENGTH_SHORT);
				} else {
					commit(name, sex, birthday);

				}

			}

		}

	}

	private void commit(final String name, final String sex,
			final String birthday) {
		// The account id comes from MainApplication and the user id from the extras, while name,
		// sex and birthday are the checked form values.
		AlterUserTrans trans=new AlterUserTrans(MainApplication.ACCOUNT_ID, id, name, sex, birthday);
		trans.setOnTransListener(new OnTransListener<String>() {
			
			@Override
			public void onError(InternetTrans<String> baseHttpConnect,
					Exception exception) {
				progress.dismiss();
				Message msg=mHandler.obtainMessage(WARNING);
				msg.obj="服务器异常";
				mHandler.sendMessage(msg);
				
			}
			
			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				// The dialog is dismissed before parsing, so it also closes when a JSONException
				// is thrown.
				progress.dismiss();
				Message msg=mHandler.obtainMessage(WARNING);
				String result=baseHttpConnect.getResult();
				try {
					JSONTokener tokener=new JSONTokener(result);
					JSONObject obj=(JSONObject)tokener.nextValue();
					int code=obj.getInt("code");
					// Codes -1 and 0 show the failure toast and code 1 saves; any other code
					// neither toasts nor closes the screen.
					switch(code){
					    case -1:
					     case 0:
						   msg.obj="添加失败";
						   mHandler.sendMessage(msg);
						   break;
					    case 1:
					    	// The fields are updated only after the server accepts, so a failure
					    	// leaves the passed entity unchanged.
					    	entity.birthday=birthday;
					    	entity.name=name;
					    	entity.sex=sex;
						   Toast.makeText(AlterUserActivity.this, R.string.alter_succeed,
								  Toast.LENGTH_LONG).show();
						   Intent intent=new Intent(AlterUserActivity.this,ChangeUserActivity.class);
						   intent.putExtra("Entity", entity);
						   // The result carries the updated entity under "Entity", a key that
						   // differs in case from the "entity" key read in initView.
						   setResult(212,intent);

						   finish();
						   break;
					     }
					
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj="添加失败";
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

	private void selectBirthday() {
		// The wheel is shown first and the listener set afterwards on the static tool; the chosen
		// date replaces the button text, which alterUser later reads back as the birthday.
		ShowWheelViewTool.showWheelView(this);
		ShowWheelViewTool
				.setSureClickListener(new OnSureClickListener() {

					@Override
					public void getDate(String date) {
						mBirthday.setText(date);
					}
				});
	}

	  /**
	   * Bound to the looper of the thread that creates the activity, so warnings sent from the
	   * network callbacks are shown there.
	   */
	  private Handler mHandler=new Handler(){
			 
			public void  handleMessage(Message msg){
				switch(msg.what){
				case WARNING:
					String info=(String)msg.obj;
					showToast(info,Toast.LENGTH_SHORT);
					break;
				
					
				
				}
				

			
			}
		
		
		
		
		};

}
