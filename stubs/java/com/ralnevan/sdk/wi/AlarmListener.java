/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: a piece of work
 * the SDK runs from an alarm. Written from the callers (AlarmQueue,
 * RalnevanSDK) and the other stand-ins; only the members they call.
 */
package com.ralnevan.sdk.wi;

import android.content.Context;

import com.ralnevan.sdk.Preferences;

import org.json.JSONObject;

/**
 * Work run by {@link AlarmReceiver} when the listener's alarm fires. A listener needs a public
 * no-argument constructor: the SDK stores it by class name and builds it again by that name.
 * The failure count is kept per listener class in the SDK's preferences and lengthens the delay
 * before the next try.
 */
public interface AlarmListener {

	/**
	 * Runs off the main thread.
	 *
	 * @param params the JSON params the alarm was scheduled with, or null
	 * @return true when the work succeeded, false to have it tried again
	 */
	boolean doWork(Context context, JSONObject params);

	default int getFailures(Context context) {
		return Integer.parseInt(Preferences.getString(context, "failures." + getClass().getName(), "0"));
	}

	default void recordFailure(Context context) {
		Preferences.setString(context, "failures." + getClass().getName(),
				String.valueOf(getFailures(context) + 1));
	}

	default void resetFailures(Context context) {
		Preferences.setString(context, "failures." + getClass().getName(), "0");
	}
}
