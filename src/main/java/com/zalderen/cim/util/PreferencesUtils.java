/*
 * Reads and writes strings and booleans in a single preferences file private to this app.
 */
package com.zalderen.cim.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file.
 */
public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "cim";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** Null when the key is not stored. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded, so a caller on the
		// main thread waits for the disk.
		return prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		// Uses a synchronous commit like putString, so the returned flag reports whether the write
		// succeeded.
		return prefs(context).edit().putBoolean(key, value).commit();
	}
}
