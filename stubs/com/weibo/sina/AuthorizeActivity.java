/*
 * Stand-in for com.weibo.sina.AuthorizeActivity of the Sina Weibo SDK (not on a registry): the
 * Sina sign-in screen. There is no Sina service here, so it authorizes at once: it keeps a uid for
 * this device (made once, then reused), stores a token for it in AuthoSharePreference, and finishes
 * with result code 206 and the "uid" extra. It shares nothing (the "msg1" extra is not used).
 */
package com.weibo.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;

public class AuthorizeActivity extends Activity {
	public static final int RESULT_AUTHORIZED = 206;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uid = AuthoSharePreference.getUid(this);
		if (uid.length() == 0) {
			// 新浪 uid 为十位数字
			uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
		}
		AuthoSharePreference.putAuth(this, "sina-token-" + uid, uid);
		Intent data = new Intent();
		data.putExtra("uid", uid);
		setResult(RESULT_AUTHORIZED, data);
		finish();
	}
}
