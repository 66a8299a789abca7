/*
 * Singleton uncaught-exception handler. init stores a context and the default handler installed
 * before it, then installs itself. Each uncaught exception is written to logcat and to a file,
 * then passed on to that earlier handler.
 */
package com.evrorex.anzhen.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序崩溃记录：未捕获的异常先写入应用私有目录下的日志文件(crash/crash-时间.log)，
 * 再交给原来的处理器(系统默认处理，结束进程)。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/**
	 * Created when the class loads; getInstance returns this same object every time.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 注册为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		// Must be read before the replacement, because afterwards
		// getDefaultUncaughtExceptionHandler would return this handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Written first, because the earlier handler may end the process. If there was no earlier
		// handler, the exception stops here once it is saved.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 把异常堆栈写入文件并打印到日志
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("thread: " + thread.getName());
		ex.printStackTrace(printWriter);
		printWriter.close();
		String info = writer.toString();
		Log.e(TAG, info);
		// Failures in this block are only logged, so uncaughtException still goes on to the
		// earlier handler.
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			// Millisecond precision keeps file names distinct for crashes that fall in different
			// milliseconds.
			String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(info.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "保存崩溃信息失败", e);
		}
	}
}
