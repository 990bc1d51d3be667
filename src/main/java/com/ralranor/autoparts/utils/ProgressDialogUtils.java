/*
 * Keeps at most one ProgressDialog in a static field shared by all screens; each show replaces the
 * previous dialog.
 */
package com.ralranor.autoparts.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框：请求前 show，请求结束（onEnd）时 dismiss
 */
public class ProgressDialogUtils {

	private static ProgressDialog dialog;

	public static void show(Context context) {
		show(context, null, "正在加载...");
	}

	public static void show(Context context, String title, String message) {
		// 先关掉上一个，免得它再也没人关
		dismiss(context);
		dialog = ProgressDialog.show(context, title, message);
	}

	public static void dismiss(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so no stale reference is kept.
		dialog = null;
	}
}
