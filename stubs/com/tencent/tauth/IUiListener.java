/*
 * Stand-in for com.tencent.tauth.IUiListener of the QQ connect SDK (not on a registry): the answer
 * of a QQ sign-in.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
