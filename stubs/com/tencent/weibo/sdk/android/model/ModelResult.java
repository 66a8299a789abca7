/*
 * Stand-in for com.tencent.weibo.sdk.android.model.ModelResult of the Tencent Weibo SDK (not on a
 * registry): the outcome of a Tencent Weibo request, handed to HttpCallback.onResult.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean mSuccess;
	private final boolean mExpires;
	private final String mErrorMessage;

	public ModelResult(boolean success, boolean expires, String errorMessage) {
		mSuccess = success;
		mExpires = expires;
		mErrorMessage = errorMessage;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	/** token 已过期 */
	public boolean isExpires() {
		return mExpires;
	}

	public String getError_message() {
		return mErrorMessage;
	}
}
