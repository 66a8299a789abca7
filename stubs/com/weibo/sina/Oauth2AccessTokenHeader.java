/*
 * Stand-in for com.weibo.sina.Oauth2AccessTokenHeader of the Sina Weibo SDK (not on a registry):
 * marks requests as signed with an OAuth2 access token. Carries nothing.
 */
package com.weibo.sina;

public class Oauth2AccessTokenHeader {
}
