/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the handler of
 * a received message's extras. Written from its caller, RalnevanNotifier;
 * it shows the message as a plain system notification (no rich-notification screen).
 */
package com.ralnevan.rn;

import android.content.Context;
import android.os.Bundle;

import com.ralnevan.sdk.NotificationsUtility;

public final class RichNotificationManger {

	private RichNotificationManger() {
	}

	public static void processNotifExtras(Context context, Bundle extras) {
		NotificationsUtility.showNotification(context, extras);
	}
}
