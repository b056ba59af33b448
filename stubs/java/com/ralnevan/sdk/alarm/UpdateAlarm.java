/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: an SDK alarm
 * that RalnevanSDK only constructs, so that its resetRegistration can cancel it.
 */
package com.ralnevan.sdk.alarm;

import android.content.Context;

import com.ralnevan.sdk.wi.AlarmListener;

import org.json.JSONObject;

public class UpdateAlarm implements AlarmListener {

	/**
	 * Nothing in this project schedules this alarm, so its work has nothing to do.
	 */
	@Override
	public boolean doWork(Context context, JSONObject params) {
		return true;
	}
}
