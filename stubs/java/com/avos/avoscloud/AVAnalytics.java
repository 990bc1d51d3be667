package com.avos.avoscloud;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVAnalytics, written for this project from its callers.
 * It sends nothing: an opening is recorded in the device log.
 */
public class AVAnalytics {

	public static void trackAppOpened(Intent intent) {
		Log.i("AVAnalytics", "app opened: " + intent);
	}
}
