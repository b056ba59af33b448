/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the SDK's
 * string preferences. Written from the callers (RalnevanSDK) and the other
 * stand-ins; only the members they call.
 */
package com.ralnevan.sdk;

import android.content.Context;

/**
 * Strings kept in the SDK's own SharedPreferences file.
 */
public final class Preferences {

	private static final String FILE = "com.ralnevan.sdk";

	private Preferences() {
	}

	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setString(Context context, String key, String value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
