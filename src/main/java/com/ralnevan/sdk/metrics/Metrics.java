/*
 * Keeps metric events in a local stats store and uploads them together. recordMetric adds one row
 * stamped with the current date. sendMetrics reads every stored stat, posts them as one JSON
 * payload to an endpoint keyed by the user id, and clears the store once the server accepts it.
 * Both methods lock on Metrics.class, so no stat can be inserted between an upload's read and its
 * clear.
 */
package com.ralnevan.sdk.metrics;

import android.content.Context;

import com.ralnevan.sdk.AppConfig;
import com.ralnevan.sdk.alarm.HttpClient;
import com.ralnevan.sdk.database.StatsDao;
import com.ralnevan.sdk.logging.DebugLog;
import com.ralnevan.sdk.logging.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Metrics {
	/**
	 * Returns null if any step throws, including the cast of an element that is not a MetricEvent,
	 * and the caller then sends nothing. Two stored stats give an events array of two objects,
	 * each with action, value and a formatted timeStamp.
	 */
	private static JSONObject buildPayload(Context context,
			ArrayList statsList) {
		JSONObject payload = null;
		try {
			payload = new JSONObject();

			payload.put("appKey", AppConfig.getAppKey(context));
			JSONArray events = new JSONArray();

			for (Object aStat : statsList) {
				MetricEvent stat = (MetricEvent) aStat;
				JSONObject event = new JSONObject();
				event.put("action", stat.getAction());
				event.put("value", stat.getValue());
				event.put("timeStamp",
						HttpClient.formatDate(stat.getTimestamp()));
				events.put(event);
			}
			payload.put("events", events);
		} catch (Exception e) {
			DebugLog.logError();
			payload = null;
		}
		return payload;
	}

	/**
	 * Submits Metrics collected since the last successful run of this method.
	 * 
	 * @param context
	 *            The context
	 */
	public static void sendMetrics(final Context context) {
		synchronized (Metrics.class) {
			DebugLog.logStart();
			// This instance is kept only for the later clear, since the list itself comes from the
			// static getStats.
			StatsDao statsDao = new StatsDao(context);
			final ArrayList statsList = StatsDao
					.getStats(context);

			if (statsList.size() > 0) {
				JSONObject payload = buildPayload(context, statsList);
				if (payload != null) {
					try {
						DebugLog.logDebug();

						HttpResponse metricsResponse = HttpClient
								.post(
										"https://sdk.api.metrics-service.example/2.0/metrics/user/"
												+ AppConfig.getUserId(context),
										payload.toString());

						// A 204 is accepted by itself, and the server message is compared only for
						// other codes. On any other outcome the stats stay stored for the next
						// run.
						if (metricsResponse.getStatusCode() == 204
								|| metricsResponse.getServerMessage()
										.equalsIgnoreCase("SUCCESS")) {
							statsDao.clear();
							DebugLog.logDebug();
							DebugLog.logEvent(
									DebugLog.EventType.RALNEVAN_SEND_METRICS,
									"success", payload.toString());

						}
					} catch (IOException e) {
						DebugLog.logError();
						DebugLog.logFailure();
					}
				}
			}
		}
	}

	/**
	 * Stores the indicated Metric into the Database for later submission.
	 * 
	 * @param context
	 * @param action
	 * @param value
	 */
	public static void recordMetric(final Context context,
			MetricAction action, String value) {
		synchronized (Metrics.class) {
			DebugLog.logStart();
			StatsDao statsDao = new StatsDao(context);
			statsDao.insertStat(action.getMetricName(), value, new Date());
		}
	}

	/**
	 * Deletes any existing Metrics from the database.
	 * 
	 * @param context
	 *            The context
	 */
	public static void clearMetrics(Context context) {
		StatsDao statsDao = new StatsDao(context);
		statsDao.clear();
	}
}
