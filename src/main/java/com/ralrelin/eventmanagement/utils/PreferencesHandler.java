package com.ralrelin.eventmanagement.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session: id, type, name, mobile number and speciality, plus the last
 * answered poll question.
 */
public class PreferencesHandler {
    private static final String PREFERENCES_NAME = "EventManagementPreferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Answers "" for a key that was never stored.
     */
    public static String getStringPreference(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void clearPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }
}
