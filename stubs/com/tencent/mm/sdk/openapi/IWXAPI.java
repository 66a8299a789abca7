/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat SDK (not on a registry): the app's
 * link to the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** 已装微信支持的接口版本 */
	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
