/*
 * Keeps one reusable Toast per activity. The first showToast creates it, and later calls swap its
 * text and duration, so a new message replaces the one on screen. cancelToast clears the field, so
 * the next call builds a fresh Toast.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.widget.Toast;

/**
 * 所有页面的父类：提供共用的Toast提示，新的提示会立即替换前一条。
 */
public class BaseActivity extends Activity {

	private Toast mToast = null;

	/**
	 * 显示提示文字
	 * @param text 提示内容
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public void showToast(String text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	/**
	 * 显示字符串资源中的提示文字
	 */
	public void showToast(int resId, int duration) {
		showToast(getString(resId), duration);
	}

	/**
	 * 取消当前的提示，下一次提示重新创建
	 */
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
