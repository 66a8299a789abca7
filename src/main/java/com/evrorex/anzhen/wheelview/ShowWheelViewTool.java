/*
 * Static helper that builds a new dialog with a DatePicker on each call. The confirm button
 * formats the picked date and hands it to one listener kept in a static field, while cancel only
 * closes the dialog.
 */
package com.evrorex.anzhen.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.evrorex.anzhen.R;

/**
 * 日期选择框(time_layout)：确定时把选中的日期以yyyy-MM-dd交给OnSureClickListener
 */
public class ShowWheelViewTool {

	/**
	 * Static, so one listener serves every dialog. Setting a new one also replaces it for dialogs
	 * already open, and the field keeps its reference until it is replaced.
	 */
	private static OnSureClickListener mSureClickListener;

	/**
	 * 显示日期选择框，默认选中今天
	 */
	public static void showWheelView(Context context) {
		// A new dialog is made on every call and nothing keeps it, so repeated calls can stack
		// several dialogs.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.time_layout);
		final DatePicker picker = (DatePicker) dialog.findViewById(R.id.timePicker1);
		dialog.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus makes the picker commit any value still being typed before its
				// fields are read.
				picker.clearFocus();
				// getMonth is zero-based, so January's 0 becomes "01"; the padding also turns day
				// 5 into "05".
				String date = String.format("%04d-%02d-%02d", picker.getYear(),
						picker.getMonth() + 1, picker.getDayOfMonth());
				// Dismissed before the callback, so the listener runs with the dialog already
				// closed.
				dialog.dismiss();
				if (mSureClickListener != null) {
					mSureClickListener.getDate(date);
				}
			}
		});
		dialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 设置确定按钮的监听，在showWheelView之后设置也有效(点击确定时才读取)
	 */
	public static void setSureClickListener(OnSureClickListener listener) {
		mSureClickListener = listener;
	}

	public interface OnSureClickListener {
		/** @param date 选中的日期，格式yyyy-MM-dd */
		void getDate(String date);
	}
}
