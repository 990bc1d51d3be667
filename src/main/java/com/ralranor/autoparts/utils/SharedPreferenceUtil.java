/*
 * Stores and reads the photo file name under a single key through SharedPreferencesObjectUtils.
 * Passing a String default makes getParam read it back as a string.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;

/**
 * 拍照时照片文件名的存取（拍照返回后按此名找到照片）
 */
public class SharedPreferenceUtil {

	private static final String PIC_NAME = "picName";

	public static void setPicName(Context context, String picName) {
		SharedPreferencesObjectUtils.setParam(context, PIC_NAME, picName);
	}

	public static String getPicName(Context context) {
		return (String) SharedPreferencesObjectUtils.getParam(context, PIC_NAME, "");
	}
}
