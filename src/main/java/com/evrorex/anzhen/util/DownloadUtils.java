/*
 * Blocking HTTP GET download. downloadFile opens the connection, rejects any status other than
 * 200, creates the directory, then streams the body to dir/name in 4096-byte chunks. A listener
 * set beforehand receives initDownload before writing, progress after each chunk when the length
 * is known, and onDownloadDone at the end. On a bad status, or on any exception, it receives
 * downloadError instead, and an exception also deletes the target file. Each instance holds one
 * listener, so getInstance returns a new one for every download.
 */
package com.evrorex.anzhen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在调用者的线程中把url下载到dir/name，
 * 通过OnDownloadProcessListener在同一线程中报告开始、进度、完成与错误。
 */
public class DownloadUtils {

	/**
	 * In milliseconds; used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 5000;
	private OnDownloadProcessListener mListener;

	/**
	 * 每次下载使用一个新的实例，两个下载服务同时工作时各自的监听互不干扰
	 */
	public static DownloadUtils getInstance() {
		return new DownloadUtils();
	}

	public void setOnDownloadProcessListener(OnDownloadProcessListener listener) {
		this.mListener = listener;
	}

	/**
	 * 同步下载文件，应在子线程中调用
	 * @param url 下载地址
	 * @param dir 保存目录(不存在则创建)
	 * @param name 保存的文件名
	 */
	public void downloadFile(String url, String dir, String name) {
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// getResponseCode performs the request. A non-200 status returns before any file or
			// directory is touched.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				if (mListener != null) {
					mListener.downloadError("下载失败(" + code + ")");
				}
				return;
			}
			// 文件总长度，服务器未给出时为-1
			long total = conn.getContentLength();
			// Created only after a 200 response. mkdirs returning false for a directory that
			// already exists is ignored.
			new File(dir).mkdirs();
			if (mListener != null) {
				mListener.initDownload();
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			long hasRead = 0;
			byte[] buffer = new byte[4096];
			int len;
			try {
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					hasRead += len;
					// Skipped when the length is -1 or 0, so the totalSize passed is always
					// positive. For example, with full reads a total of 10000 reports 4096, 8192
					// and then 10000.
					if (mListener != null && total > 0) {
						mListener.onDownloadProcess(total, hasRead);
					}
				}
			} finally {
				// The streams close even when a read or write fails; the exception then reaches
				// the outer catch.
				fos.close();
				is.close();
			}
			if (mListener != null) {
				// responseCode is always 200 at this point, because other codes returned earlier.
				mListener.onDownloadDone(code, hasRead, file.getAbsolutePath());
			}
		} catch (Exception e) {
			// 删除未下载完整的文件
			file.delete();
			if (mListener != null) {
				mListener.downloadError("下载失败: " + e.getMessage());
			}
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a bad status.
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载过程的回调，全部在下载线程中调用
	 */
	public interface OnDownloadProcessListener {
		/** 开始写入文件前 */
		void initDownload();

		/**
		 * 下载进度
		 * @param totalSize 文件总字节数
		 * @param downloadedSize 已下载字节数
		 */
		void onDownloadProcess(long totalSize, long downloadedSize);

		/**
		 * 下载完成
		 * @param responseCode HTTP状态码
		 * @param hasRead 共下载的字节数
		 * @param filePath 保存的文件路径
		 */
		void onDownloadDone(long responseCode, long hasRead, String filePath);

		/** 下载失败，参数为给用户看的提示 */
		void downloadError(String ErrorMessage);
	}
}
