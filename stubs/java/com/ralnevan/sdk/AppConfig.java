/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the SDK's
 * stored configuration (app key, sender id, registration). Written from the callers in the first
 * commit (RalnevanSDK, Metrics, NotificationsUtility) and the other stand-ins; only the members
 * they call.
 */
package com.ralnevan.sdk;

import android.content.Context;

/**
 * The SDK's configuration, kept in {@link Preferences}. Unset strings read as "".
 */
public final class AppConfig {

	private AppConfig() {
	}

	public static String getAppKey(Context context) {
		return Preferences.getString(context, "appKey", "");
	}

	public static void setAppKey(Context context, String appKey) {
		Preferences.setString(context, "appKey", appKey);
	}

	public static String getSenderId(Context context) {
		return Preferences.getString(context, "senderId", "");
	}

	public static void setSenderId(Context context, String senderId) {
		Preferences.setString(context, "senderId", senderId);
	}

	/**
	 * The id the push service gave this install when it registered; "" while unregistered.
	 */
	public static String getXid(Context context) {
		return Preferences.getString(context, "xid", "");
	}

	public static void setXid(Context context, String xid) {
		Preferences.setString(context, "xid", xid);
	}

	public static void setRegistrationId(Context context, String registrationId) {
		Preferences.setString(context, "registrationId", registrationId);
	}

	public static void setOldAppKey(Context context, String appKey) {
		Preferences.setString(context, "oldAppKey", appKey);
	}

	public static void setOldXid(Context context, String xid) {
		Preferences.setString(context, "oldXid", xid);
	}

	public static void setSdkVersion(Context context, String version) {
		Preferences.setString(context, "sdkVersion", version);
	}

	/**
	 * Nothing in this project writes an old C2DM xid, so this reads "" unless one was stored.
	 */
	public static String getOldC2dmXid(Context context) {
		return Preferences.getString(context, "oldC2dmXid", "");
	}

	/**
	 * Notifications are on until disabled.
	 */
	public static boolean isNotificationEnabled(Context context) {
		return Boolean.parseBoolean(Preferences.getString(context, "notificationEnabled", "true"));
	}

	public static void setNotificationEnabled(Context context, boolean enabled) {
		Preferences.setString(context, "notificationEnabled", String.valueOf(enabled));
	}

	/**
	 * The user id the metrics service knows this install by: the xid the push service gave.
	 */
	public static String getUserId(Context context) {
		return getXid(context);
	}
}
