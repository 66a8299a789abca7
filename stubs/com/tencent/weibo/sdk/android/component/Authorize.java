/*
 * Stand-in for com.tencent.weibo.sdk.android.component.Authorize of the Tencent Weibo SDK (not on a
 * registry): the web sign-in screen for Tencent Weibo. There is no Tencent service here, so it
 * authorizes at once: it stores ACCESS_TOKEN, EXPIRES_IN, OPEN_ID, REFRESH_TOKEN, CLIENT_ID and
 * AUTHORIZETIME with Util.saveSharePersistent (OPEN_ID made once for this device, then reused) and
 * finishes with RESULT_OK.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.UUID;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String openId = Util.getSharePersistent(this, "OPEN_ID");
		if (openId.length() == 0) {
			openId = UUID.randomUUID().toString().replace("-", "");
		}
		Util.saveSharePersistent(this, "ACCESS_TOKEN", "tencent-weibo-token-" + openId);
		Util.saveSharePersistent(this, "EXPIRES_IN", "604800");
		Util.saveSharePersistent(this, "OPEN_ID", openId);
		Util.saveSharePersistent(this, "REFRESH_TOKEN", "");
		Util.saveSharePersistent(this, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
		Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
		setResult(RESULT_OK);
		finish();
	}
}
