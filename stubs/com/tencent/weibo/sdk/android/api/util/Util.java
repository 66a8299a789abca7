/*
 * Stand-in for com.tencent.weibo.sdk.android.api.util.Util of the Tencent Weibo SDK (not on a
 * registry): the app's Tencent Weibo settings (APP_KEY, APP_KEY_SEC) and the authorization values
 * kept in SharedPreferences.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {
	private static final String NAME = "tencent_weibo_auth";

	/** APP_KEY 须为数字 */
	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "801000000");
		config.setProperty("APP_KEY_SEC", "YOUR_TENCENT_WEIBO_APP_SECRET");
		return config;
	}

	/** 未保存时为 "" */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
