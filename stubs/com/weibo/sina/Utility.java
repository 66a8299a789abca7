/*
 * Stand-in for com.weibo.sina.Utility of the Sina Weibo SDK (not on a registry): keeps the
 * authorization header kind set by the app.
 */
package com.weibo.sina;

public class Utility {
	private static Oauth2AccessTokenHeader sAuthorization;

	public static void setAuthorization(Oauth2AccessTokenHeader authorization) {
		sAuthorization = authorization;
	}
}
