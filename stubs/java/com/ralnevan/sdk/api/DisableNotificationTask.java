/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.disableNotification. Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

/**
 * Stores notifications as disabled and tells the push service for this install's xid. A failed
 * call is not retried; the stored setting stays.
 */
class DisableNotificationTask extends EnableNotificationTask {

	DisableNotificationTask(Context context) {
		super(context, false);
	}
}
