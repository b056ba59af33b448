/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the receiver of
 * the SDK's alarms (declared in the manifest). Written from the callers
 * (AlarmQueue) and WakefulIntentService; only the members they call.
 */
package com.ralnevan.sdk.wi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.queue.SdkAlarmQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the work of the listener the alarm names on a new thread, then reports to the SDK's queue
 * whether it succeeded, which removes the task and starts the next one, or failed, which tries it
 * again later.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Builds the listener from its class name.
	 */
	public static AlarmListener getListener(String className) {
		try {
			return (AlarmListener) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No alarm listener " + className, e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context appContext = context.getApplicationContext();
		final AlarmListener listener = getListener(intent.getStringExtra(WakefulIntentService.EXTRA_LISTENER));
		final String payload = intent.getStringExtra(WakefulIntentService.EXTRA_PARAMS);

		new Thread(new Runnable() {
			public void run() {
				// As in AlarmQueue, a payload that fails to parse runs the work with null params.
				JSONObject params = null;
				if (payload != null) {
					try {
						params = new JSONObject(payload);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Work that throws counts as failed, so the queue tries it again instead of waiting
				// for a report that never comes.
				boolean succeeded;
				try {
					succeeded = listener.doWork(appContext, params);
				} catch (RuntimeException e) {
					e.printStackTrace();
					succeeded = false;
				}
				SdkAlarmQueue queue = new SdkAlarmQueue(appContext);
				if (succeeded) {
					queue.onTaskSucceeded();
				} else {
					queue.onTaskFailed();
				}
			}
		}).start();
	}
}
