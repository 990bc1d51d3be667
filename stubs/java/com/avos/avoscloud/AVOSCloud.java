package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVOSCloud, written for this project from its callers.
 * No service is contacted: an SMS code is "sent" to the device log, which is the phone of this machine,
 * and checked here against the latest unexpired code made for that phone.
 */
public class AVOSCloud {

	private static final String TAG = "AVOSCloud";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** phone -> its latest code and when it expires */
	private static final Map<String, Object[]> CODES = new ConcurrentHashMap<String, Object[]>();

	/** the app's context, for AVInstallation's preferences */
	static Context applicationContext;

	/**
	 * appId and appKey go unused here, while the SDK uses them to reach its service.
	 */
	public static void initialize(Context context, String appId, String appKey) {
		applicationContext = context.getApplicationContext();
	}

	/**
	 * Does nothing here, unlike the SDK, which turns on its debug log.
	 */
	public static void setDebugLogEnabled(boolean enabled) {
	}

	/** Makes a 6-digit code for the phone, valid for the given minutes, and writes it to the device log. */
	public static void requestSMSCode(String phone, String appName, String operation, int minutes) throws AVException {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, new Object[] { code, System.currentTimeMillis() + minutes * 60 * 1000L });
		String sms = "SMS to " + phone + ": " + code;
		Log.i(TAG, sms);
		System.out.println(sms);
	}

	/** Answers on the main thread: done(null) if code is the phone's latest unexpired code. */
	public static void verifyCodeInBackground(final String code, final String phone, final AVMobilePhoneVerifyCallback callback) {
		Object[] sent = CODES.get(phone);
		final boolean ok = sent != null && sent[0].equals(code) && System.currentTimeMillis() < (Long) sent[1];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(ok ? null : new AVException(603, "Invalid SMS code."));
			}
		});
	}
}
