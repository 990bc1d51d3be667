/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.util;

import android.util.Log;

/** Debug logging to android.util.Log under the tag "xUtils". */
public class LogUtils {

	public static void d(String content) {
		// Always logs under a fixed tag, unlike xUtils, which logs only while allowD is set and
		// builds the tag from the caller.
		Log.d("xUtils", content);
	}
}
