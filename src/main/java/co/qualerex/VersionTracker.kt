/*
 * Records the app's version code in preferences and flags an upgrade when the stored value is
 * lower than the running one.
 */
package co.qualerex

import android.content.Context
import appinfo.appVersionCode
import app.preferences.PreferenceStore
import preferences.intPreference
import preferences.withDefault

class VersionTracker(
    context: Context
) {
    private val preferences = PreferenceStore.create(context, "app")

    private val versionCodeStore = preferences.intPreference("versionCode").withDefault(0)

    private val currentVersionCode = appVersionCode(context).toInt()

    var versionCode: Int by versionCodeStore
        private set

    var upgraded: Boolean = false
        private set

    init {
        // A fresh install reads the default 0, so a current code of 5 stores 5 and sets upgraded;
        // a downgrade leaves both unchanged.
        if (versionCode < currentVersionCode) {
            versionCode = currentVersionCode
            upgraded = true
        }
    }
}
