/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXTextObject of the WeChat SDK (not on a registry): the
 * text content of a WeChat message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
