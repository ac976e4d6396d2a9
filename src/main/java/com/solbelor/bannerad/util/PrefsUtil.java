/*
 * Stores and reads booleans in the app's default SharedPreferences.
 */
package com.solbelor.bannerad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtil {
	/**
	 * Sentinel defaults of -1 for int and long lookups.
	 */
	public static int intDefault = -1;
	public static long longDefault = -1;

	public static void setBooleanPref(Context context, String key, boolean b) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, b);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	/**
	 * Returns the stored value, or defaultValue when the key was never set.
	 */
	public static Boolean getBooleanPref(Context context, String key,
			boolean defaultValue) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		return sp.getBoolean(key, defaultValue);
	}
}
