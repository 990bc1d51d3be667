package com.ralranor.autoparts.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示（下载列表使用）
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
