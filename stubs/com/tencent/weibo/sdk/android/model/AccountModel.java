/*
 * Stand-in for com.tencent.weibo.sdk.android.model.AccountModel of the Tencent Weibo SDK (not on a
 * registry): the account (access token) a WeiboAPI acts for.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private final String mAccessToken;

	public AccountModel(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
