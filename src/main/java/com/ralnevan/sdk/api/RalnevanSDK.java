package com.ralnevan.sdk.api;

import android.content.Context;
import android.os.Build;

import com.ralnevan.sdk.AppConfig;
import com.ralnevan.sdk.Preferences;
import com.ralnevan.sdk.alarm.HttpClient;
import com.ralnevan.sdk.alarm.RegistrationAlarm;
import com.ralnevan.sdk.alarm.RegistrationAlarm.RegistrationType;
import com.ralnevan.sdk.alarm.SyncAlarm;
import com.ralnevan.sdk.alarm.UpdateAlarm;
import com.ralnevan.sdk.logging.DebugLog;
import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.Metrics;
import com.ralnevan.sdk.scheduler.AlarmScheduler;
import com.ralnevan.sdk.scheduler.TaskQueue;
import com.ralnevan.sdk.wi.WakefulIntentService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * <p>This is the main starting point for integrating the SDK into your
 * application.</p> The two main methods to use are {@link #start}
 * and {@link #addMetric}.
 */
public final class RalnevanSDK {

	private RalnevanSDK() {
	}

	/**
	 * Store the date of the last "OPEN" action.
	 */
	static void setLastOpenCalendar(final Context context, final Calendar calendar) {
		Preferences.setString(context, "appLastOpen", HttpClient.formatDate(calendar.getTime()));
	}

	/**
	 * Add a new metric event on a background thread.
	 * 
	 * @param context Context
	 * @param action MetricAction
	 * @param value String, for example, you could send the Notification ID
	 * when calling MetricAction.NOTIF_OPEN.
	 */
	public static void addMetric(Context context, MetricAction action,
			String value) {
		// Runs on a new thread so callers on the main thread do not block on database work.
		new Thread(
				new MetricTask(
						context,
						action,
						value)).start();
	}

	/**
	 * Retrieve the version number of the currently loaded SDK.
	 * 
	 * @return String version
	 */
	public static String getSdkVerNumber() {
		// Must match the version written by registerApp.
		return "2.1.2.1";
	}

	/**
	 * Retrieves the application key.
	 * 
	 * @param context
	 *            Context for preferences access.
	 * @return The application key.
	 */
	public static String getAppKey(Context context) {
		return AppConfig.getAppKey(context);
	}

	/**
	 * Retrieves the XID that the SDK is registered with.
	 * 
	 * @param context Context for shared preferences access.
	 * @return String representation of the xid.
	 */
	public static String getXidKey(Context context) {
		return AppConfig.getXid(context);
	}

	/**
	 * Retrieves the previous C2DM XID.
	 * 
	 * @param context Context for shared preferences access.
	 * @return String representation of the previous c2dm xid.
	 */
	public static String getOldC2dmXID(Context context) {
		return AppConfig.getOldC2dmXid(context);
	}

	/**
	 * Whether Notification is enabled.
	 * 
	 * @param context
	 *            Context for shared preferences access.
	 * @return Boolean value if Notification is enabled.
	 */
	public static boolean isNotificationEnabled(Context context) {
		return AppConfig.isNotificationEnabled(context);
	}

	/**
	 * Enable Notification on a background thread.
	 * 
	 * @param context
	 *            Context from Activity
	 */
	public static void enableNotification(Context context) {
		new Thread(
				new EnableNotificationTask(
						context))
				.start();
	}

	/**
	 * Disable Notification on a background thread.
	 * 
	 * @param context
	 *            Context from Activity
	 */
	public static void disableNotification(Context context) {
		new Thread(
				new DisableNotificationTask(
						context)).start();
	}

	/**
	 * Add tag to this device. Does nothing below API level 8.
	 * <p>
	 * For example:
	 * </p>
	 * <p>
	 * <code>
	 * RalnevanSDK.addTag(context,"country:usa");
	 * </code>
	 * </P>
	 * 
	 * @param context Context, Context of your application
	 * @param tag String, Tag to add. Should be in human readable format.
	 */
	public static void addTag(Context context, final String tag) {
		// Below API level 8 the call is ignored without notice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			new Thread(new TagTask(
					tag, context)).start();
		}
	}

	/**
	 * Remove a specific tag from this device. Does nothing below API level 8.
	 * <p>
	 * For example:
	 * </p>
	 * <p>
	 * <code>
	 * RalnevanSDK.unTag(context,"country:usa");
	 * </code>
	 * </P>
	 * 
	 * @param context Context, Context of your application
	 * @param tag String, Tag to remove. Should be in human readable format.
	 */
	public static void unTag(Context context, String tag) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			new Thread(new UnTagTask(
					tag, context)).start();
		}
	}

	/**
	 * Set the Id of the drawable resource to be used for the Notification
	 * icon in the toolbar.
	 * 
	 * @param icon Integer Id of the drawable resource.
	 * @param context Current application context.
	 */
	public static void setNotificationIcon(int icon, Context context) {
		NotificationsPreference.setIcon(
				context,
				icon);
	}

	/**
	 * Get the Id of the drawable resource currently being used for the
	 * Notification icon in the toolbar.
	 * 
	 * @param context Current application context.
	 */
	public static int getNotifIcon(Context context) {
		return NotificationsPreference.getIcon(context);
	}

	/**
	 * Starts the SDK with the provided app key and sender id on a background
	 * thread.
	 * 
	 * @param context
	 *            Context of your application
	 */
	public static synchronized void start(final Context context, String appKey, String senderId) {
		// Synchronized only guards thread creation; the StartTask work itself may overlap with
		// another start.
		new Thread(new StartTask(
				context, appKey, senderId)).start();
	}

	/**
	 * Cancel alarms, clear stored registration data and register again.
	 */
	static void resetRegistration(final Context context, String appKey, String senderId) {
		// Every alarm type, scheduled task and queued task is cancelled before the identity is
		// cleared, so nothing runs afterwards with the old app key or xid.
		WakefulIntentService.cancelAlarms(new HttpClient(), context);
		WakefulIntentService.cancelAlarms(new SyncAlarm(), context);
		WakefulIntentService.cancelAlarms(new UpdateAlarm(), context);
		WakefulIntentService.cancelAlarms(new RegistrationAlarm(), context);
		new AlarmScheduler(context).cancelAll();
		Metrics.clearMetrics(context);
		new TaskQueue(context).clear();
		// Keep the previous app key and xid before clearing them
		AppConfig.setOldAppKey(context, AppConfig.getAppKey(context));
		AppConfig.setOldXid(context, AppConfig.getXid(context));
		AppConfig.setAppKey(context, "");
		AppConfig.setSenderId(context, "");
		AppConfig.setXid(context, "");
		AppConfig.setRegistrationId(context, "");
		// Re-registration uses the new app key and sender id passed in, not the ones just cleared.
		registerApp(context, appKey, senderId);
	}
	
	static void registerApp(Context context, String appKey, String senderId) {
		// Below Froyo (API level 8) registration is skipped and only a log flush happens; no
		// exception is thrown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			DebugLog.logFlush();
		} else {
			// Validation happens before anything is written, so invalid arguments leave stored
			// configuration untouched.
			if (appKey == null || appKey.length() == 0)
				throw new IllegalArgumentException("App Key should not be null or empty.");
			if (senderId == null || senderId.length() == 0)
				throw new IllegalArgumentException("Sender Id should not be null or empty.");
			if (context == null)
				throw new IllegalArgumentException("Context should not be null.");
			
			// Store SDK version in preferences
			AppConfig.setSdkVersion(
					context,
					"2.1.2.1");

			// Store app key in preferences
			AppConfig.setAppKey(
					context,
					appKey);
			
			// Store sender id in preferences
			AppConfig.setSenderId(
					context,
					senderId);
			
			// Registration is not done inline; a C2DM registration alarm is scheduled, and its
			// type is passed through the params map.
			RegistrationAlarm alarm = new RegistrationAlarm();
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(
					"REGISTRATION_TYPE",
					RegistrationType.C2DM_REGISTRATION.name());

			new AlarmScheduler(
					context).schedule(
					alarm,
					params);
		}
	}
	
	/**
	 * Get last "OPEN" action date.
	 * @param context
	 * @return Calendar, or null if the stored date can't be parsed
	 */
	static Calendar getLastOpenCalendar(final Context context) {
		Calendar retVal = null;

		try {
			// With no stored value, the default is the epoch (Date(0)), so a first run reads as
			// "never opened" rather than null.
			retVal = HttpClient.parseDate(
					Preferences.getString(context, 
							"appLastOpen", 
							HttpClient.formatDate(new Date(0))));
		} catch (ParseException e) {
			// parse error, leave as null
		}

		return retVal;
	}
	
	public static Object addTask(Context context, String taskName, Object param) {
		// Only "UPDATE_APPKEY" is recognised; every other name is ignored. Both paths return null,
		// because the update runs on its own thread.
		if (taskName.equals("UPDATE_APPKEY")) {
			new Thread(new AppKeyUpdateTask(
					context, param)).start();
			return null;
		}
		return null;
	}
}
