/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: one queued SDK
 * task. Written from the callers (AlarmQueue) and QueueStore; only the members
 * they call.
 */
package com.ralnevan.sdk.queue;

public final class PendingTask {
	private final String listenerName;
	private final String payload;

	/**
	 * @param listenerName class name of the task's AlarmListener
	 * @param payload its params as JSON text, or null
	 */
	public PendingTask(String listenerName, String payload) {
		this.listenerName = listenerName;
		this.payload = payload;
	}

	public String getListenerName() {
		return listenerName;
	}

	public String getPayload() {
		return payload;
	}
}
