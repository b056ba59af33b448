/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.enableNotification. Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.AppConfig;
import com.ralnevan.sdk.alarm.HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores notifications as enabled and tells the push service for this install's xid. A failed
 * call is not retried; the stored setting stays.
 */
class EnableNotificationTask implements Runnable {
	private final Context context;
	private final boolean enabled;

	EnableNotificationTask(Context context) {
		this(context, true);
	}

	/** DisableNotificationTask's way in, with enabled false. */
	EnableNotificationTask(Context context, boolean enabled) {
		this.context = context;
		this.enabled = enabled;
	}

	public void run() {
		AppConfig.setNotificationEnabled(context, enabled);
		try {
			JSONObject body = new JSONObject();
			body.put("appKey", AppConfig.getAppKey(context));
			body.put("xid", AppConfig.getXid(context));
			body.put("enabled", enabled);
			HttpClient.post("http://sdk.api.example/2.0/notification", body.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
