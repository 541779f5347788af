/*
 * Holds fixed app values: the package name, web address, WeChat app id, database name and version,
 * and storage paths built from the external storage directory. The paths are computed once, when
 * the class first loads, so they reflect the storage directory at that moment.
 */
package com.fenvoza.healthcommunication.app;

import android.annotation.SuppressLint;
import android.os.Environment;

/**
 * 用于存放常量
 */
@SuppressLint("SdCardPath")
public class Constant {
	/**
	 * 安装包名
	 */
	public static final String APP_PACKAGE = "com.example.healthcommunication";

	public static final String WEB_URL = "https://www.portal.example//mobile";

	/**
	 * 应用程序数据主路径
	 */
	public static final String APP_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/health/";
	/**
	 * 应用程序缓存路径
	 */
	public static final String APP_IMAGECACHE_PATH = APP_DATA_PATH + "/imageloader/cache";
	/**
	 * 数据库文件存放路径
	 */
	public static final String APP_DB_PATH = APP_DATA_PATH + "/db/";

	/**
	 * 数据库文件名
	 */
	public static final String DBNAME = "health.db";
	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 2;
	/**
	 * 微信AppId
	 */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";


}
