/*
 * Returns the dbcache directory under the app cache and creates it when needed, so callers can
 * write package files there directly.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtils {

	/**
	 * 下载的数据包（zip/db）的暂存目录，程序启动时清空；不存在时创建
	 */
	public static String getDBCachePath(Context context) {
		File dir = new File(context.getCacheDir(), "dbcache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
