/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: one recorded
 * metric. Written from the callers (StatsDao, Metrics); only the members they
 * call.
 */
package com.ralnevan.sdk.metrics;

import java.util.Date;

public class MetricEvent {
	private String action;
	private String value;
	private Date timestamp;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
