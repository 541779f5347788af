package com.fenvoza.healthcommunication.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings (first-launch defaults, image options, the avatar URL) kept in the app's default
 * SharedPreferences.
 */
public class Config {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * False when the key was never set.
	 */
	public static boolean getBooleanValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		setBooleanValue(context, key, value);
	}

	/**
	 * "" when the key was never set.
	 */
	public static String getValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
