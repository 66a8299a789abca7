/*
 * Static helpers: a network check through ConnectivityManager, the installed versionName, and
 * conversion of a seconds-since-epoch string into formatted text.
 */
package com.evrorex.anzhen.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
public class ToolUtils {

	/**
	 * 检查当前是否有可用的网络连接
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, or when that network is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * 读取清单文件中的版本名称(versionName)
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// 本应用的包名一定存在
			throw new RuntimeException(e);
		}
	}

	/**
	 * 把服务器返回的时间(秒)按指定格式显示
	 * @param time 从1970年起的秒数
	 * @param pattern 例如 yyyy-MM-dd
	 */
	public static String formatTime(String time, String pattern) {
		// Converts seconds to milliseconds: " 90 " trims to 90 and gives 90000, while a
		// non-numeric string throws NumberFormatException. Formatting uses the device's default
		// time zone and locale.
		long millis = Long.parseLong(time.trim()) * 1000;
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
