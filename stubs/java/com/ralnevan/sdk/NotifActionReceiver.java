/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the receiver a
 * tap on an SDK notification is sent to (NotificationsUtility's PendingIntent). Written from that
 * caller.
 */
package com.ralnevan.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.Metrics;

/**
 * Records the open of the message and starts the activity the notification names (the package's
 * launch activity when it names none), handing it the message payload.
 */
public class NotifActionReceiver extends BroadcastReceiver {

	private static final String ACTION_CLASS = "com.ralnevan.sdk.NOTIF_ACTION_CLASS";
	private static final String ACTION_FLAGS = "com.ralnevan.sdk.NOTIF_ACTION_FLAGS";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle payload = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();

		String mid = payload.getString("com.ralnevan.sdk.NOTIF_ID");
		if (mid != null) {
			Metrics.recordMetric(context, MetricAction.NOTIF_OPEN, mid);
		}

		Class<?> cls = (Class<?>) payload.getSerializable(ACTION_CLASS);
		// Only the message travels on; the two keys NotificationsUtility added for this receiver
		// are dropped.
		payload.remove(ACTION_CLASS);
		payload.remove(ACTION_FLAGS);

		Intent open;
		if (cls != null) {
			open = new Intent(context, cls);
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		open.putExtras(payload);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}
}
