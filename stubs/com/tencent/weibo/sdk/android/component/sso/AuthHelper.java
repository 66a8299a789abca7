/*
 * Stand-in for com.tencent.weibo.sdk.android.component.sso.AuthHelper of the Tencent Weibo SDK
 * (not on a registry): sign-in through the Tencent Weibo client. This device has no such client, so
 * auth answers the registered listener's onWeiBoNotInstalled at once and returns false.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener sListener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
		sListener = listener;
	}

	public static boolean auth(Context context, String extra) {
		if (sListener != null) {
			sListener.onWeiBoNotInstalled();
		}
		return false;
	}
}
