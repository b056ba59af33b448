/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: scheduling the
 * SDK's alarm work. Written from the callers (RalnevanSDK); only the members
 * it calls.
 */
package com.ralnevan.sdk.scheduler;

import android.content.Context;

import com.ralnevan.sdk.database.QueueStore;
import com.ralnevan.sdk.queue.PendingTask;
import com.ralnevan.sdk.queue.SdkAlarmQueue;
import com.ralnevan.sdk.wi.AlarmListener;
import com.ralnevan.sdk.wi.AlarmReceiver;
import com.ralnevan.sdk.wi.WakefulIntentService;

import java.util.HashMap;

public final class AlarmScheduler {
	private final Context context;

	public AlarmScheduler(Context context) {
		this.context = context;
	}

	/**
	 * Queues the listener's work; it runs by alarm once the tasks before it have succeeded.
	 */
	public void schedule(AlarmListener listener, HashMap<String, String> params) {
		new SdkAlarmQueue(context).addTask(listener, params);
	}

	/**
	 * Cancels the alarm of the task at the head of the queue, the only task with an alarm set. The
	 * tasks stay queued (TaskQueue.clear removes them).
	 */
	public void cancelAll() {
		PendingTask head = new QueueStore(context).peek();
		if (head != null) {
			WakefulIntentService.cancelAlarms(AlarmReceiver.getListener(head.getListenerName()), context);
		}
	}
}
