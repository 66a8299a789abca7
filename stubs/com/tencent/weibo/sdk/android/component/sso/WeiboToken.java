/*
 * Stand-in for com.tencent.weibo.sdk.android.component.sso.WeiboToken of the Tencent Weibo SDK
 * (not on a registry): the token a Tencent Weibo client hands back on sign-in.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
}
