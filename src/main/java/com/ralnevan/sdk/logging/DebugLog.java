package com.ralnevan.sdk.logging;

import java.util.concurrent.Executors;

/**
 *         Logging hooks used across the sdk; the log calls do nothing.
 * 
 */
@SuppressWarnings("unused")
public final class DebugLog {

	/**
	 * 
	 * @hide
	 */
	public enum EventType {

		/** ralnevan registration event. */
		RALNEVAN_REG,

		/** ralnevan registration update event. */
		RALNEVAN_REG_UPDATE,

		/** ralnevan location update event. */
		RALNEVAN_LOC_UPDATE,

		/** ralnevan send metrics event. */
		RALNEVAN_SEND_METRICS,

		/** ralnevan add metrics event. */
		RALNEVAN_ADD_METRICS,

		/** APP_FIRST_OPEN event. */
		APP_FIRST_OPEN,

		/** DEVICE_BOOT_COMPLETE event. */
		DEVICE_BOOT_COMPLETE,

		/** C2DM registration event. */
		C2DM_REG,

		/** C2DM error event. */
		C2DM_ERROR,

		/** C2DM messages event. */
		C2DM_MSG

	}

	/**
	 * Do nothing.
	 */
	public static void logStart() {
	}

	/**
	 * The message is built but never written, so calling this has no output.
	 */
	public static void logEvent(EventType event, String status, String message) {
		StringBuffer logMsg = new StringBuffer();
		logMsg.append(status);
		logMsg.append(", ");
		logMsg.append("\"").append(message).append("\"");
	}

	public static void logFailure() {
	
	}

	public static void logWarning() {
	}

	public static void logError() {
	}

	public static void logDebug() {
	}

	public static void logTrace() {
	}

	public static void logFlush() {

	}

	static {
		// Creates an executor that is never kept or used; it runs once when the class loads.
		Executors.newSingleThreadExecutor();
	}

}
