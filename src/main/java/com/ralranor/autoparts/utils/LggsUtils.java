/*
 * Implements exit on a double press of back. The first press records its time and shows a toast,
 * and a second press within 2000 ms exits the app.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;

import com.ralranor.autoparts.AutoPartsApplation;

/**
 * 首页“再按一次退出”
 */
public class LggsUtils {

	/**
	 * Static, so the two-second window applies across every screen that calls onBackPressed.
	 */
	private static long lastBackTime = 0;

	/**
	 * 两秒内按第二次返回键时退出程序，否则提示再按一次
	 */
	public static void onBackPressed(Context context) {
		long now = System.currentTimeMillis();
		if (now - lastBackTime < 2000) {
			AutoPartsApplation.getInstance().ExitApp();
		} else {
			lastBackTime = now;
			ToastUtils.toast(context, "再按一次退出程序");
		}
	}
}
