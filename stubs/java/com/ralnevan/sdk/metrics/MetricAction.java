/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the kinds of
 * metric the SDK records. Written from the callers (NotificationsUtility,
 * Metrics) and NotifActionReceiver; only the values they name.
 */
package com.ralnevan.sdk.metrics;

public enum MetricAction {
	/** A push message was shown as a system notification. */
	SN_DISP,

	/** A shown notification was opened. */
	NOTIF_OPEN;

	/**
	 * The name stored in the stats table and sent to the metrics service.
	 */
	public String getMetricName() {
		return name();
	}
}
