/*
 * Thin alias that forwards to ToastUtils.toast, so both show the same short toast.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;

/**
 * 短提示（下载列表使用），同 ToastUtils.toast
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		ToastUtils.toast(context, text);
	}
}
