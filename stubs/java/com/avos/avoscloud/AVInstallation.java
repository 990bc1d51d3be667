package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVInstallation, written for this project from its callers.
 * The installation id is random and kept for the install in the app's SharedPreferences.
 */
public class AVInstallation {

	private static AVInstallation current;

	private final String installationId;

	private AVInstallation(String installationId) {
		this.installationId = installationId;
	}

	/** The installation of this app, made (and kept) on first use; AVOSCloud.initialize must come first. */
	public static synchronized AVInstallation getCurrentInstallation() {
		if (current == null) {
			SharedPreferences sp = AVOSCloud.applicationContext.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
			String id = sp.getString("installationId", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("installationId", id).apply();
			}
			current = new AVInstallation(id);
		}
		return current;
	}

	/** There is no server to register with: the id is already kept in the app's preferences. */
	public void saveInBackground() {
	}

	public String getInstallationId() {
		return installationId;
	}
}
