/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.addTag. Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.AppConfig;
import com.ralnevan.sdk.alarm.HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the tag to this install's xid at the push service. A failed call is not retried.
 */
class TagTask implements Runnable {
	private final String tag;
	private final Context context;
	private final String path;

	TagTask(String tag, Context context) {
		this(tag, context, "tag");
	}

	/** UnTagTask's way in: the same call to the service's untag path. */
	TagTask(String tag, Context context, String path) {
		this.tag = tag;
		this.context = context;
		this.path = path;
	}

	public void run() {
		try {
			JSONObject body = new JSONObject();
			body.put("appKey", AppConfig.getAppKey(context));
			body.put("xid", AppConfig.getXid(context));
			body.put("tag", tag);
			HttpClient.post("http://sdk.api.example/2.0/" + path, body.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
