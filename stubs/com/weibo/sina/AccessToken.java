/*
 * Stand-in for com.weibo.sina.AccessToken of the Sina Weibo SDK (not on a registry): an access
 * token and its secret.
 */
package com.weibo.sina;

public class AccessToken {
	private final String mToken;
	private final String mSecret;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}
}
