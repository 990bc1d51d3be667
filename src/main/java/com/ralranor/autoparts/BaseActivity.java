/*
 * Base for plain screens. It hides the title bar, registers each screen in the application's
 * activity list and removes it when it finishes. It also reports resume and pause to analytics.
 * The onStop/onRestart pair sends an update broadcast once when the app comes back from the
 * background.
 */
package com.ralranor.autoparts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralranor.autoparts.utils.JQUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 公共类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before content is set, which holds because subclasses call setContentView after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AutoPartsApplation.getInstance().InActivity(BaseActivity.this);
	}

	public void backAction(View v) {
		// Public with a View argument so layouts can bind it as a click handler; it finishes this
		// screen and drops it from the list.
		AutoPartsApplation.getInstance().OutActivity(BaseActivity.this);
	}

	/**
	 * 判断app是否处于后台
	 */
	private boolean isAppBackage = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is true only if the app had left the foreground when this screen stopped. The
		// broadcast is sent once and the flag is then cleared.
		if (isAppBackage) {
			Intent intent = new Intent();
			intent.setAction("com.ralranor.autoparts.receiver.UpdateReceiver");
			sendBroadcast(intent);
			isAppBackage = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 判断当前应用是否在前台
		if (!JQUtils.isAppOnForeground(BaseActivity.this)) {
			// Only screens stopped while the whole app goes to the background set the flag;
			// switching between screens of the app leaves it false.
			isAppBackage = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭的页面移出堆栈（不是关闭而销毁的页面仍在栈中）
		if (isFinishing()) {
			AutoPartsApplation.getInstance().OutActivity(BaseActivity.this);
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
}
