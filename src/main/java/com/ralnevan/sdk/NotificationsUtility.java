/*
 * Builds and posts a status-bar notification from a push payload Bundle. Title and content come
 * from payload extras, with tags stripped and HTML entities decoded. Sound, vibration and lights
 * come from NotificationsPreference, falling back to platform defaults when no custom value is
 * stored. Tapping the notification broadcasts to NotifActionReceiver with the whole payload plus
 * an orientation and a target class. A dispatch metric is recorded when the payload carries an id.
 */
package com.ralnevan.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.ralnevan.sdk.api.NotificationsPreference;
import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.Metrics;

import java.util.UUID;

/**
 * Utility class for Notifications.
 */
public final class NotificationsUtility {

	private NotificationsUtility() {}
	
	public static String getUserRNUrl(final Context context) {
		return "http://sdk.api.example/2.0/rn/" + AppConfig.getXid(context) + "/details" +
					"?appKey=" + AppConfig.getAppKey(context);
	}

	/**
	 * Shorthand that passes orientation 0 and no target class; both are only forwarded as extras
	 * to the receiver.
	 */
	public static void showNotification(Context context, Bundle payload) {
        showNotification(context, payload, 0, null);
    }
	
	@SuppressWarnings("rawtypes")
	public static void showNotification(Context context, Bundle payload, int orientation, Class cls) {
		
		// Empty defaults let a payload without these keys still produce a notification with blank
		// text.
		String notifTitle = "";
		String notifContent = "";
		if (payload.containsKey("com.ralnevan.sdk.NOTIFICATION_TITLE")) {
			notifTitle = payload.getString("com.ralnevan.sdk.NOTIFICATION_TITLE");
		}
		if (payload.containsKey("com.ralnevan.sdk.NOTIFICATION_CONTENT")) {
			notifContent = payload.getString("com.ralnevan.sdk.NOTIFICATION_CONTENT");
		}
		
		// The regex drops everything from each < to the next >, then fromHtml decodes leftover
		// entities, so "<b>Sale</b> &amp; more" becomes "Sale & more".
		notifTitle = Html.fromHtml(notifTitle.replaceAll("\\<[^>]*>", "")).toString();
		notifContent = Html.fromHtml(notifContent.replaceAll("\\<[^>]*>", "")).toString();
		
		NotificationManager notifManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create notification.
		int icon = NotificationsPreference.getIcon(context);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, notifTitle, when);

		// Setup extended options on notification.
		if (NotificationsPreference.isSoundEnabled(context)) {
			Integer soundId = NotificationsPreference.getSound(context);
			// A null id means no custom sound resource is set, so the default sound flag is used;
			// otherwise an android.resource URI is built from the package name and id.
			if (soundId == null) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + soundId);
			}
		}
		if (NotificationsPreference.isVibrateEnabled(context)) {
			long[] vibratePattern = NotificationsPreference
					.getVibrationPattern(context);
			if (vibratePattern == null || vibratePattern.length == 0) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			} else {
				notification.vibrate = vibratePattern;
			}
		}
		if (NotificationsPreference.isLightsEnabled(context)) {
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			int[] lightsPattern = NotificationsPreference.getLights(context);
			// The array needs at least three entries (ARGB colour, on ms, off ms), e.g.
			// {0xFF00FF00, 500, 1000} blinks green 500 ms on, 1000 ms off; shorter arrays fall
			// back to default lights.
			if (lightsPattern == null || lightsPattern.length < 3) {
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			} else {
				notification.ledARGB = lightsPattern[0];
				notification.ledOnMS = lightsPattern[1];
				notification.ledOffMS = lightsPattern[2];
			}
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Setup PendingIntent for notification.
		Intent intent = new Intent(context, NotifActionReceiver.class);
		// Copying every payload extra gives the receiver the same keys that were read here,
		// including NOTIF_ID.
		intent.putExtras(payload);
		intent.putExtra("com.ralnevan.sdk.NOTIF_ACTION_FLAGS", orientation);
		intent.putExtra("com.ralnevan.sdk.NOTIF_ACTION_CLASS", cls);

		// Random uuid is used to differentiate intent's action.
		UUID requestCodeUUID = UUID.randomUUID();
		// PendingIntent matching ignores extras, so a distinct request code per notification stops
		// a later call from reusing an earlier intent; the same hash is the notify id, so
		// notifications don't replace each other.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCodeUUID.hashCode(), intent, 0);
		notification.setLatestEventInfo(context, notifTitle, notifContent,
				pendingIntent);

		// Show notification.
		notifManager.notify(requestCodeUUID.hashCode(), notification);
		
		// Log notification dispatch metric.
		String mid = payload.getString("com.ralnevan.sdk.NOTIF_ID");
		if (mid != null) {
			Metrics.recordMetric(context, MetricAction.SN_DISP, mid);
		}
	}
	
	/**
	 * Applies the same tag stripping and entity decoding as showNotification; null input returns
	 * null.
	 */
	public static String stripHtmlTags(String source) {
		if (source == null)
			return null;
		
		return Html.fromHtml(source.replaceAll("\\<[^>]*>","")).toString();
	}
}
