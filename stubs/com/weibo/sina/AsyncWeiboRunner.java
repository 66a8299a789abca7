/*
 * Stand-in for com.weibo.sina.AsyncWeiboRunner of the Sina Weibo SDK (not on a registry): runs a
 * Weibo request on a background thread and answers the listener there. There is no Sina service
 * here: a request from a client with a token answers onComplete with the JSON of the new status
 * ({"id", "created_at", "text": the "status" sent, "source"}); without a token it answers onError.
 */
package com.weibo.sina;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	private final Weibo mWeibo;

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	public void request(Context context, final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				AccessToken token = mWeibo.getAccessToken();
				if (token == null || token.getToken() == null || token.getToken().length() == 0) {
					listener.onError(new WeiboException("auth faild!"));
					return;
				}
				try {
					JSONObject status = new JSONObject();
					status.put("id", System.currentTimeMillis());
					status.put("created_at", new java.util.Date().toString());
					status.put("text", params.getValue("status"));
					status.put("source", params.getValue("source"));
					listener.onComplete(status.toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		}.start();
	}
}
