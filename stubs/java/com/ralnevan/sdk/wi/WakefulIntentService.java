/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: setting and
 * cancelling the alarms that run the SDK's work. Written from the callers
 * (AlarmQueue, RalnevanSDK); only the members they call. A plain class: no service runs, the
 * alarm's broadcast goes to AlarmReceiver, which does the work.
 */
package com.ralnevan.sdk.wi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.json.JSONObject;

public final class WakefulIntentService {

	static final String EXTRA_LISTENER = "com.ralnevan.sdk.wi.LISTENER";
	static final String EXTRA_PARAMS = "com.ralnevan.sdk.wi.PARAMS";

	/** Delay before a newly scheduled task runs. */
	private static final long DELAY_MS = 3000;
	/** Added per recorded failure, up to MAX_FAILURE_STEPS times. */
	private static final long FAILURE_STEP_MS = 10000;
	private static final int MAX_FAILURE_STEPS = 6;

	private WakefulIntentService() {
	}

	/**
	 * One alarm per listener class: the class name's hash is the PendingIntent's request code.
	 */
	private static int requestCode(AlarmListener listener) {
		return listener.getClass().getName().hashCode();
	}

	/**
	 * Sets the listener's alarm, carrying its class name and the params as JSON text.
	 *
	 * @param force when false, an alarm already set (or running) for this listener is left as it is
	 * @param includeDelay wait DELAY_MS first; recorded failures add FAILURE_STEP_MS each
	 */
	public static void scheduleAlarmsWithJsonExtra(AlarmListener listener, Context context,
			boolean force, boolean includeDelay, JSONObject params) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (!force && PendingIntent.getBroadcast(context, requestCode(listener), intent,
				PendingIntent.FLAG_NO_CREATE) != null) {
			return;
		}
		intent.putExtra(EXTRA_LISTENER, listener.getClass().getName());
		if (params != null) {
			intent.putExtra(EXTRA_PARAMS, params.toString());
		}
		// FLAG_UPDATE_CURRENT: a listener's PendingIntent is reused, so its extras must be replaced
		// by the new task's params.
		PendingIntent operation = PendingIntent.getBroadcast(context, requestCode(listener), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		long delay = includeDelay ? DELAY_MS : 0;
		delay += Math.min(listener.getFailures(context), MAX_FAILURE_STEPS) * FAILURE_STEP_MS;

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
				operation);
	}

	/**
	 * Cancels the listener's alarm, if one is set.
	 */
	public static void cancelAlarms(AlarmListener listener, Context context) {
		PendingIntent operation = PendingIntent.getBroadcast(context, requestCode(listener),
				new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
		if (operation != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(operation);
			operation.cancel();
		}
	}
}
