/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: emptying the
 * SDK's task queue. Written from the callers (RalnevanSDK); only the members
 * it calls.
 */
package com.ralnevan.sdk.scheduler;

import android.content.Context;

import com.ralnevan.sdk.queue.SdkAlarmQueue;

public final class TaskQueue {
	private final Context context;

	public TaskQueue(Context context) {
		this.context = context;
	}

	/**
	 * Removes every queued task.
	 */
	public void clear() {
		new SdkAlarmQueue(context).clearQueue();
	}
}
