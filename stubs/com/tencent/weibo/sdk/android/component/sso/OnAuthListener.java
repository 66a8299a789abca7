/*
 * Stand-in for com.tencent.weibo.sdk.android.component.sso.OnAuthListener of the Tencent Weibo SDK
 * (not on a registry): the answer of a sign-in through the Tencent Weibo client.
 */
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();

	void onAuthFail(int result, String err);

	void onAuthPassed(String name, WeiboToken token);
}
