/*
 * Stand-in for com.tencent.tauth.Tencent of the QQ connect SDK (not on a registry): QQ sign-in.
 * There is no QQ service here, so login (and reAuth) signs in at once: after the call returns, the
 * listener's onComplete gets, on the main thread, {"ret":0, "openid", "access_token", "expires_in"}
 * with an openid made once for this device and kept in SharedPreferences. The session is then
 * valid for this instance.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String mAppId;
	private final Context mContext;
	private boolean mSessionValid;

	private Tencent(String appId, Context context) {
		mAppId = appId;
		mContext = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public boolean isSessionValid() {
		return mSessionValid;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences prefs = mContext.getSharedPreferences("qq_connect_auth", Context.MODE_PRIVATE);
		String openid = prefs.getString("openid", "");
		if (openid.length() == 0) {
			openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("openid", openid).commit();
		}
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", openid);
			response.put("access_token", "qq-token-" + openid);
			response.put("expires_in", 7776000);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mSessionValid = true;
				listener.onComplete(response);
			}
		});
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}
}
