/*
 * Reads and writes booleans and strings in one private preferences file, which is looked up from
 * the context on every call. The now-playing title is stored as a string under its own fixed key.
 */
package com.ALTENEX.PinoyMix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, all in one file.
 */
public class SharedPrefsUtils {

    private static final String PREFS_NAME = "radio_preferences";
    private static final String NOW_PLAYING_TITLE = "now_playing_title";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight afterwards already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * ShowsTest reads this to check the title shown for the show on air, and that it is empty when
     * no show matches.
     */
    public static String getNowPlayingTitle(Context context) {
        return getStringPreference(context, NOW_PLAYING_TITLE, "");
    }

    public static void setNowPlayingTitle(Context context, String title) {
        setStringPreference(context, NOW_PLAYING_TITLE, title);
    }
}
