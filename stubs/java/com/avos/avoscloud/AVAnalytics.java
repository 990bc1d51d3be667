package com.avos.avoscloud;

import android.content.Intent;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVAnalytics, written for this project from its callers.
 * It sends nothing.
 */
public class AVAnalytics {

	public static void trackAppOpened(Intent intent) {
	}
}
