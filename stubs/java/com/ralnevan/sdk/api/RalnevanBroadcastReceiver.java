/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the receiver an
 * app extends to get push broadcasts. Written from its subclass
 * (RalnevanNotifier) and the actions the manifest declares for it.
 */
package com.ralnevan.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Dispatches by action: "com.ralnevan.sdk.MESSAGE" to onMessage with the intent's extras,
 * "com.ralnevan.sdk.REGISTERED" to onRegistered, "com.ralnevan.sdk.C2DM_ERROR" to onC2dmError
 * with the extra "com.ralnevan.sdk.ERROR_ID". Other actions are ignored.
 */
public abstract class RalnevanBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ralnevan.sdk.MESSAGE".equals(action)) {
			Bundle extras = intent.getExtras();
			onMessage(context, extras != null ? extras : new Bundle());
		} else if ("com.ralnevan.sdk.REGISTERED".equals(action)) {
			onRegistered(context);
		} else if ("com.ralnevan.sdk.C2DM_ERROR".equals(action)) {
			onC2dmError(context, intent.getStringExtra("com.ralnevan.sdk.ERROR_ID"));
		}
	}

	public abstract void onMessage(Context context, Bundle msgExtras);

	public abstract void onRegistered(Context context);

	public abstract void onC2dmError(Context context, String errorId);
}
