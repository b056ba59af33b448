/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.start. Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.AppConfig;

import java.util.Calendar;

/**
 * A new app key resets the registration (which registers again with it); an install with the same
 * key that holds no xid yet is registered; then the open is stamped.
 */
class StartTask implements Runnable {
	private final Context context;
	private final String appKey;
	private final String senderId;

	StartTask(Context context, String appKey, String senderId) {
		this.context = context;
		this.appKey = appKey;
		this.senderId = senderId;
	}

	public void run() {
		if (!AppConfig.getAppKey(context).equals(appKey)) {
			RalnevanSDK.resetRegistration(context, appKey, senderId);
		} else if (AppConfig.getXid(context).length() == 0) {
			RalnevanSDK.registerApp(context, appKey, senderId);
		}
		RalnevanSDK.setLastOpenCalendar(context, Calendar.getInstance());
	}
}
