package com.selbevia.origo.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/** The statistics identity (the personalized GUID) kept on the device. */
public final class StatisticsIdentity {
    private static final String PREFS = "origo_statistics";
    private static final String KEY_ID = "identity";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        preferences(context);
    }

    /** The stored identity, or null before personalization. */
    public static String getStoredId(Context context) {
        return preferences(context).getString(KEY_ID, null);
    }

    public static void storeId(Context context, String id) {
        preferences(context).edit().putString(KEY_ID, id).apply();
    }
}
