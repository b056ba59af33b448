/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the SDK's HTTP
 * calls and its date text. Written from the callers (StatsDao, Metrics,
 * RalnevanSDK) and the other stand-ins; only the members they call.
 */
package com.ralnevan.sdk.alarm;

import android.content.Context;

import com.ralnevan.sdk.logging.HttpResponse;
import com.ralnevan.sdk.wi.AlarmListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class HttpClient implements AlarmListener {

	/** The one date format the SDK stores and sends; milliseconds kept, so a round trip is exact. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private static final int TIMEOUT_MS = 20000;

	private static SimpleDateFormat dateFormat() {
		// A new instance per call: SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	public static String formatDate(Date date) {
		return dateFormat().format(date);
	}

	/**
	 * @throws ParseException when the text is not in the SDK's date format
	 */
	public static Calendar parseDate(String text) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateFormat().parse(text));
		return calendar;
	}

	/**
	 * POSTs a JSON body.
	 *
	 * @return the status code, status message and, as server message, the response body text
	 * @throws IOException when no response could be had
	 */
	public static HttpResponse post(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			HttpResponse response = new HttpResponse();
			response.setStatusCode(connection.getResponseCode());
			response.setStatusMessage(connection.getResponseMessage());
			InputStream in = connection.getResponseCode() >= 400
					? connection.getErrorStream() : connection.getInputStream();
			response.setServerMessage(in == null ? "" : readAll(in));
			return response;
		} finally {
			connection.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/**
	 * Nothing in this project schedules HttpClient's alarm; it exists so that
	 * RalnevanSDK.resetRegistration can cancel it. Its work has nothing left to do.
	 */
	@Override
	public boolean doWork(Context context, JSONObject params) {
		return true;
	}
}
