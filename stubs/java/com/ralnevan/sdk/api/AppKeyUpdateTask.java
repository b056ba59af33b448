/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.addTask("UPDATE_APPKEY", newKey). Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.AppConfig;

/**
 * Resets the registration and registers again with the new app key and the stored sender id.
 */
class AppKeyUpdateTask implements Runnable {
	private final Context context;
	private final Object newAppKey;

	AppKeyUpdateTask(Context context, Object newAppKey) {
		this.context = context;
		this.newAppKey = newAppKey;
	}

	public void run() {
		// Read before resetRegistration clears it.
		String senderId = AppConfig.getSenderId(context);
		RalnevanSDK.resetRegistration(context, (String) newAppKey, senderId);
	}
}
