/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.unTag. Written from that caller in the first commit.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.AppConfig;
import com.ralnevan.sdk.alarm.HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the tag from this install's xid at the push service. A failed call is not retried.
 */
class UnTagTask implements Runnable {
	private final String tag;
	private final Context context;

	UnTagTask(String tag, Context context) {
		this.tag = tag;
		this.context = context;
	}

	public void run() {
		try {
			JSONObject body = new JSONObject();
			body.put("appKey", AppConfig.getAppKey(context));
			body.put("xid", AppConfig.getXid(context));
			body.put("tag", tag);
			HttpClient.post("http://sdk.api.example/2.0/untag", body.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
