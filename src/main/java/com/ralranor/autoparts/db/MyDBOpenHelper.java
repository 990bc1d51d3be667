/*
 * Process-wide singleton that creates xUtils DbUtils handles for database files in DB_DIR. The
 * default is DB_NAME, and any other file name in that directory can be opened too.
 */
package com.ralranor.autoparts.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 打开应用数据库目录下的数据库（SplashActivity 把 assets 里的数据库拷贝到这个目录）
 */
public class MyDBOpenHelper {

	/** SplashActivity 拷贝数据库的目录 */
	public static final String DB_DIR = "/data/data/com.ralranor.autoparts/databases";
	/** 本地主库 */
	public static final String DB_NAME = "hunanbusi.db";

	private static MyDBOpenHelper instance;
	private Context context;

	private MyDBOpenHelper(Context context) {
		// Keeps the application context so that the singleton does not hold on to the activity
		// that first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized MyDBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MyDBOpenHelper(context);
		}
		return instance;
	}

	/**
	 * 本地主库 hunanbusi.db
	 */
	public DbUtils openDB() {
		return LoadDB(DB_NAME);
	}

	/**
	 * 数据库目录下名为 name 的数据库，文件不存在时新建
	 */
	public DbUtils LoadDB(String name) {
		return DbUtils.create(context, DB_DIR, name);
	}
}
