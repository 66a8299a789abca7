/*
 * Stand-in for com.tencent.mm.sdk.openapi.SendMessageToWX of the WeChat SDK (not on a registry):
 * the request to send a message to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** 分享到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
