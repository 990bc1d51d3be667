/*
 * Singleton installed as the default handler for uncaught exceptions. It logs any exception and
 * exits the app, and hands over to the previously installed handler only when there is nothing to
 * log.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;
import android.util.Log;

import com.ralranor.autoparts.AutoPartsApplation;

/**
 * 全局未捕获异常处理：记录异常后退出程序
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UnCeHandler";
	private static UnCeHandler instance;
	/** 系统原来的处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private UnCeHandler() {
	}

	public static synchronized UnCeHandler getInstance() {
		if (instance == null) {
			instance = new UnCeHandler();
		}
		return instance;
	}

	/**
	 * 设为线程默认的未捕获异常处理器
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this guard, calling init twice would store this object as its own previous
		// handler, and the handler would loop.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for null, so only then does the previous handler run.
		// Every other exception is logged and the app exits through ExitApp.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			AutoPartsApplation.getInstance().ExitApp();
		}
	}

	/**
	 * 记录异常；没有异常可处理时返回 false
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		Log.e(TAG, "uncaught exception", ex);
		return true;
	}
}
