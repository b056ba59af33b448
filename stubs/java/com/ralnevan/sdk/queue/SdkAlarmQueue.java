/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the SDK's task
 * queue, the one concrete AlarmQueue (the abstract AlarmQueue needs a subclass to give it a
 * store). Used by AlarmScheduler, TaskQueue and AlarmReceiver.
 */
package com.ralnevan.sdk.queue;

import android.content.Context;

import com.ralnevan.sdk.database.QueueStore;

/**
 * Runs the SDK's tasks one at a time, in the order they were added.
 */
public final class SdkAlarmQueue extends AlarmQueue {

	public SdkAlarmQueue(Context context) {
		super(context);
	}

	@Override
	QueueStore createStore(Context context) {
		return new QueueStore(context);
	}
}
