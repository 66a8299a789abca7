/*
 * Stand-in for com.weibo.sina.AuthoSharePreference of the Sina Weibo SDK (not on a registry): the
 * Sina authorization (token, secret, uid) kept in SharedPreferences; AuthorizeActivity stores it.
 */
package com.weibo.sina;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthoSharePreference {
	private static final String NAME = "sina_weibo_auth";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static String getSecret(Context context) {
		return prefs(context).getString("secret", "");
	}

	public static String getUid(Context context) {
		return prefs(context).getString("uid", "");
	}

	/** 保存授权结果 */
	static void putAuth(Context context, String token, String uid) {
		prefs(context).edit().putString("token", token).putString("uid", uid).commit();
	}
}
