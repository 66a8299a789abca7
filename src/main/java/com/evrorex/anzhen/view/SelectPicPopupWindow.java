/*
 * Bottom popup built from share_popwindow. All three rows report to the one listener passed in,
 * which tells them apart by view id. The window fills the width, wraps its height and takes focus.
 */
package com.evrorex.anzhen.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrorex.anzhen.R;

/**
 * 底部弹出的分享选择框(微信、新浪微博、腾讯微博)，点击某一行交给传入的监听处理，
 * 点击框外关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.share_popwindow, null);
		menuView.findViewById(R.id.layout_share_weichat).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.layout_share_sina).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.layout_share_tencent).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup receive key events, such as back, while it is shown.
		setFocusable(true);
		// 从底部滑入滑出
		setAnimationStyle(R.style.AnimBottom);
		// 半透明背景，有背景时点击框外才会关闭
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
