/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.addMetric. Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.Metrics;

class MetricTask implements Runnable {
	private final Context context;
	private final MetricAction action;
	private final String value;

	MetricTask(Context context, MetricAction action, String value) {
		this.context = context;
		this.action = action;
		this.value = value;
	}

	public void run() {
		Metrics.recordMetric(context, action, value);
	}
}
