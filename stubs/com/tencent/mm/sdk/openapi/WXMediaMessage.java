/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage of the WeChat SDK (not on a registry): a
 * message to share to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	/** 消息的内容对象，如 WXTextObject */
	public interface IMediaObject {
	}
}
