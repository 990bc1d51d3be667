/*
 * Grab bag of stateless static helpers for hashing, input checks, zip handling, file cleanup,
 * process state and screen metrics. The precompiled mobile-number pattern is the only shared
 * value.
 */
package com.ralranor.autoparts.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class JQUtils {

	/**
	 * Compiled once and reused. Pattern is thread-safe, unlike the Matcher that each call creates.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制，服务器按此比对密码
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and formatting with %02x keeps leading zeros, so each byte
				// gives exactly two characters and the result is always 32 long. For example, byte
				// 0x0a becomes "0a", and byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this path should not run. Rethrowing
			// it means no bogus hash is ever returned.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否大陆手机号：1[3-9] 开头的 11 位数字
	 */
	public static boolean isMobileNum(String mobile) {
		// A null argument throws NullPointerException. Example: 13812345678 matches, while
		// 12812345678 fails on its second digit.
		return MOBILE.matcher(mobile).matches();
	}

	/**
	 * 解压 zip（加密时使用密码）到 destDir，返回解出的文件（不含目录）
	 */
	public static File[] unzip(File zipFile, String destDir, String password)
			throws ZipException {
		ZipFile zFile = new ZipFile(zipFile);
		// The password is applied only to encrypted archives; a plain archive ignores it.
		if (zFile.isEncrypted()) {
			zFile.setPassword(password);
		}
		zFile.extractAll(destDir);
		List<File> files = new ArrayList<File>();
		// The result is built from the archive's entry headers, not from a directory listing, so
		// files already in destDir are not returned. Directory entries are skipped.
		for (Object header : zFile.getFileHeaders()) {
			FileHeader fileHeader = (FileHeader) header;
			if (!fileHeader.isDirectory()) {
				// Entry names can contain subfolders. For example, a/b.db resolves to
				// destDir/a/b.db.
				files.add(new File(destDir, fileHeader.getFileName()));
			}
		}
		return files.toArray(new File[files.size()]);
	}

	/**
	 * 删除文件；是目录时连同其中内容一起删除
	 */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a directory that is not empty.
		// Failed deletions are ignored.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 安装包的版本名（versionName）
	 */
	public static String getVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}

	/**
	 * 本应用进程是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager.RunningAppProcessInfo info = findOwnProcess(context);
		// If the process is not found, the app does not count as being in the foreground.
		return info != null
				&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * 本应用进程是否已退到后台（找不到本进程时返回 false）
	 */
	public static boolean isBackground(Context context) {
		ActivityManager.RunningAppProcessInfo info = findOwnProcess(context);
		// This is not the exact negation of isAppOnForeground, because both methods return false
		// when the process is not found.
		return info != null
				&& info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	private static ActivityManager.RunningAppProcessInfo findOwnProcess(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager
				.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches the process whose name equals the package name, so only the main process
				// is found, not ones named with a :suffix.
				if (info.processName.equals(context.getPackageName())) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
