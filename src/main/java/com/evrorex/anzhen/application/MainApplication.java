/*
 * Holds process-wide login state and server addresses in static fields that other classes read and
 * overwrite directly, and installs a crash handler when the application starts.
 */
package com.evrorex.anzhen.application;

import android.app.Activity;
import android.app.Application;

import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {
	
	// 网络访问相关
	public static boolean ISLOGIN = false;
	/**
	 * Ends with a question mark so query parameters can be appended directly.
	 */
	public static final String URL_ADD = "https://app-server.example/appapi/index.php?";
	public static final String URL = "https://app-server.example/appapi/index.php";
	public static final String URL_TEST = "https://app-server.example/appapi/test.php";
	
	// 当前登陆用户信息
	public static String USER_NAME = "";			// 当前登陆人的用户名
	public static UserEntity CURRENT_USER = null;	// 当前登陆者的个人信息实体对象
	public static UserEntity DEFAULT_USER = null;	// 默认体检人员信息
	public static String ACCOUNT_ID = "";			// 当前登陆用户id
	public static String ACCOUNT_TYPE = "";			// 当前登陆用户的身份
	
	/**
	 * Minus one means no entry of the user list is selected.
	 */
	public static int CHECKED_INDEX = -1;			// 用户列表选择（用户管理）
	
	// 文件缓存目录
	public static final String FILE_CACHE_PATH="/mnt/sdcard/anzhen/";
	
	// 历史Activity
	public static final List<Activity> HISTORY_ACTIVITY = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
        // The framework requires the super call; the handler is registered only after it.
        super.onCreate();
	    CrashHandler crashHandler = CrashHandler.getInstance();
	    crashHandler.init(this);//注册CrashHandler
	}

}
