/*
 * Every call goes to the app's default SharedPreferences, so a value saved from one component can
 * be read back from any other that has a Context.
 */
package com.sr.flink.sa.visitus.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's values in its default SharedPreferences.
 */
public class Preference_Manager {

    public static String readString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a readString
        // right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
