/*
 * Reports whether the external storage state is exactly MEDIA_MOUNTED, meaning it can be read and
 * written.
 */
package com.evrorex.anzhen.util;

import android.os.Environment;

/**
 * 文件相关工具
 */
public class FilesUtils {

	/**
	 * 检查SD卡是否已挂载并可写
	 */
	public static boolean checkSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
