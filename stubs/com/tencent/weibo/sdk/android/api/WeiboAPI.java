/*
 * Stand-in for com.tencent.weibo.sdk.android.api.WeiboAPI of the Tencent Weibo SDK (not on a
 * registry): posts to Tencent Weibo for an account. There is no Tencent service here: after the
 * call returns, the callback gets, on the main thread, a ModelResult that is a success
 * (error message "ok") when the account has a token, else a failure ("未授权"); never expired.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	private final AccountModel mAccount;

	public WeiboAPI(AccountModel account) {
		mAccount = account;
	}

	/** 发表一条微博(内容 content，可带图片、视频、音乐地址) */
	public void reAddWeibo(Context context, String content, String picUrl, String videoUrl,
			String musicUrl, String musicTitle, String musicAuthor, final HttpCallback callback,
			Class<?> targetType, int resultType) {
		String token = mAccount.getAccessToken();
		boolean authorized = token != null && token.length() > 0;
		final ModelResult result = new ModelResult(authorized, false, authorized ? "ok" : "未授权");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
