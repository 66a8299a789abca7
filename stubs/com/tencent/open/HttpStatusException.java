/*
 * Stand-in for com.tencent.open.HttpStatusException of the QQ connect SDK (not on a registry): an
 * HTTP status error of an open API request.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {

	public HttpStatusException(String message) {
		super(message);
	}
}
