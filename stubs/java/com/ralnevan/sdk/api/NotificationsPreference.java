/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: how the SDK's
 * notifications look and sound. Written from the callers (csm2013Activity and
 * RalnevanSDK set, NotificationsUtility reads); only the members they call.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.Preferences;

/**
 * Notification settings, kept as strings in the SDK's {@link Preferences}. Sound, vibration and
 * lights are off until enabled; an unset sound, pattern or lights reads as null.
 */
public final class NotificationsPreference {

	private NotificationsPreference() {
	}

	public static void setSoundEnabled(Context context, boolean enabled) {
		Preferences.setString(context, "notifSoundEnabled", String.valueOf(enabled));
	}

	public static boolean isSoundEnabled(Context context) {
		return Boolean.parseBoolean(Preferences.getString(context, "notifSoundEnabled", "false"));
	}

	/**
	 * @param soundId raw resource id of the sound
	 */
	public static void setSound(Context context, int soundId) {
		Preferences.setString(context, "notifSound", String.valueOf(soundId));
	}

	/**
	 * @return the raw resource id set, or null for the system default sound
	 */
	public static Integer getSound(Context context) {
		String sound = Preferences.getString(context, "notifSound", null);
		return sound == null ? null : Integer.valueOf(sound);
	}

	public static void setVibrateEnabled(Context context, boolean enabled) {
		Preferences.setString(context, "notifVibrateEnabled", String.valueOf(enabled));
	}

	public static boolean isVibrateEnabled(Context context) {
		return Boolean.parseBoolean(Preferences.getString(context, "notifVibrateEnabled", "false"));
	}

	public static void setVibrationPattern(Context context, long[] pattern) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(pattern[i]);
		}
		Preferences.setString(context, "notifVibrationPattern", sb.toString());
	}

	public static long[] getVibrationPattern(Context context) {
		String stored = Preferences.getString(context, "notifVibrationPattern", null);
		if (stored == null) {
			return null;
		}
		if (stored.length() == 0) {
			return new long[0];
		}
		String[] parts = stored.split(",");
		long[] pattern = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pattern[i] = Long.parseLong(parts[i]);
		}
		return pattern;
	}

	/**
	 * @param icon drawable resource id of the status bar icon
	 */
	public static void setIcon(Context context, int icon) {
		Preferences.setString(context, "notifIcon", String.valueOf(icon));
	}

	/**
	 * @return the icon set, or the application's own icon when none was set
	 */
	public static int getIcon(Context context) {
		String icon = Preferences.getString(context, "notifIcon", null);
		return icon == null ? context.getApplicationInfo().icon : Integer.parseInt(icon);
	}

	public static void setLightsEnabled(Context context, boolean enabled) {
		Preferences.setString(context, "notifLightsEnabled", String.valueOf(enabled));
	}

	public static boolean isLightsEnabled(Context context) {
		return Boolean.parseBoolean(Preferences.getString(context, "notifLightsEnabled", "false"));
	}

	/**
	 * @param lights ARGB colour, on time in ms, off time in ms
	 */
	public static void setLights(Context context, int[] lights) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lights.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(lights[i]);
		}
		Preferences.setString(context, "notifLights", sb.toString());
	}

	public static int[] getLights(Context context) {
		String stored = Preferences.getString(context, "notifLights", null);
		if (stored == null) {
			return null;
		}
		if (stored.length() == 0) {
			return new int[0];
		}
		String[] parts = stored.split(",");
		int[] lights = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			lights[i] = Integer.parseInt(parts[i]);
		}
		return lights;
	}
}
