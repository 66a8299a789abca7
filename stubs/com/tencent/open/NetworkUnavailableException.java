/*
 * Stand-in for com.tencent.open.NetworkUnavailableException of the QQ connect SDK (not on a
 * registry): no network for an open API request.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
