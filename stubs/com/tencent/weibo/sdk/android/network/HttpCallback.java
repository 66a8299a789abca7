/*
 * Stand-in for com.tencent.weibo.sdk.android.network.HttpCallback of the Tencent Weibo SDK (not on
 * a registry): receives the outcome (a ModelResult) of a Tencent Weibo request.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object object);
}
