/*
 * Stand-in for com.weibo.sina.Weibo of the Sina Weibo SDK (not on a registry): the one Weibo
 * client of the app, holding the access token set by the app (none until then).
 */
package com.weibo.sina;

public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static Weibo sInstance;
	private AccessToken mAccessToken;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	/** 未设置时为 null */
	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
