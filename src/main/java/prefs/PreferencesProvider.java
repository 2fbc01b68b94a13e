/*
 * Opens a single named SharedPreferences file, so every caller of getPreferences reads and writes
 * the same store.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's plain (not secret) preferences. */
public final class PreferencesProvider {
    static final String NAME = "origo_preferences";

    private PreferencesProvider() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. Each call with a context of the same app
        // returns the same store.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
