/*
 * Stand-in for com.weibo.sina.WeiboException of the Sina Weibo SDK (not on a registry): an error
 * answered by the Weibo service.
 */
package com.weibo.sina;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
