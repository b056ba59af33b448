/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: registering this
 * install with the push service. Written from the callers (RalnevanSDK) and
 * RalnevanNotifier's onRegistered; only the members they call.
 */
package com.ralnevan.sdk.alarm;

import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.AppConfig;
import com.ralnevan.sdk.api.RalnevanSDK;
import com.ralnevan.sdk.logging.HttpResponse;
import com.ralnevan.sdk.wi.AlarmListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the stored app key and sender id with the push service, keeps the xid and
 * registration id it returns, and broadcasts "com.ralnevan.sdk.REGISTERED" to this package.
 */
public class RegistrationAlarm implements AlarmListener {

	public enum RegistrationType {
		C2DM_REGISTRATION
	}

	/**
	 * Params carry REGISTRATION_TYPE; C2DM_REGISTRATION is the only type, so the work does not
	 * read it.
	 *
	 * @return true when registered (or already registered: each start may queue a registration
	 * while an earlier one is pending), false when the service could not be reached or refused
	 */
	@Override
	public boolean doWork(Context context, JSONObject params) {
		if (AppConfig.getXid(context).length() > 0) {
			return true;
		}
		try {
			JSONObject body = new JSONObject();
			body.put("appKey", AppConfig.getAppKey(context));
			body.put("senderId", AppConfig.getSenderId(context));
			body.put("sdkVersion", RalnevanSDK.getSdkVerNumber());
			HttpResponse response = HttpClient.post("http://sdk.api.example/2.0/register", body.toString());
			if (response.getStatusCode() != 200) {
				return false;
			}
			JSONObject answer = new JSONObject(response.getServerMessage());
			AppConfig.setRegistrationId(context, answer.getString("registrationId"));
			AppConfig.setXid(context, answer.getString("xid"));
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}

		Intent registered = new Intent("com.ralnevan.sdk.REGISTERED");
		registered.setPackage(context.getPackageName());
		context.sendBroadcast(registered);
		return true;
	}
}
