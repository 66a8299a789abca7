/*
 * Stand-in for com.weibo.sina.WeiboParameters of the Sina Weibo SDK (not on a registry): the
 * named parameters of one Weibo request, in order.
 */
package com.weibo.sina;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mParams.put(key, value);
	}

	public String getValue(String key) {
		return mParams.get(key);
	}
}
