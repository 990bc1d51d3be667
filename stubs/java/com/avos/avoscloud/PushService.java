package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's PushService, written for this project from its callers.
 * No pushes arrive; it keeps the activity a push would open and writes it to the device log.
 */
public class PushService {

	private static Class<? extends Activity> defaultPushCallback;

	/**
	 * Only kept and logged; LeanCloud opens this activity when a push notification is tapped.
	 */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
		Log.i("PushService", "default push callback: " + cls.getName());
	}
}
