/*
 * Same lifecycle handling as BaseActivity, for fragment screens: list registration and removal on
 * finish, analytics on resume and pause, and one update broadcast after returning from the
 * background. It does not hide the title bar and has no backAction. The three empty init methods
 * are hooks that subclasses can override.
 */
package com.ralranor.autoparts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralranor.autoparts.utils.JQUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页面基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AutoPartsApplation.getInstance().InActivity(BaseFragmentActivity.this);
	}

	/**
	 * 判断app是否处于后台
	 */
	private boolean isAppBackage = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Set in onStop only when the app is no longer in the foreground, then cleared after the
		// single broadcast.
		if (isAppBackage) {
			Intent intent = new Intent();
			intent.setAction("com.ralranor.autoparts.receiver.UpdateReceiver");
			sendBroadcast(intent);
			isAppBackage = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		// 判断当前应用是否在前台
		if (!JQUtils.isAppOnForeground(BaseFragmentActivity.this)) {
			isAppBackage = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭的页面移出堆栈（不是关闭而销毁的页面仍在栈中）
		if (isFinishing()) {
			AutoPartsApplation.getInstance().OutActivity(BaseFragmentActivity.this);
		}
	}

	/**
	 * Does nothing here; a subclass must override it and call it itself, because onCreate does not
	 * call it.
	 */
	public void initView() {

	}

	public void initData() {

	}

	public void initOnclick() {

	}


}
