/*
 * Persists in the auth preference store whether a mobile verification code has been requested, so
 * the flag survives restarts until reset clears it.
 */
package co.qualerex.profile

import android.content.Context
import app.preferences.PreferenceStore
import preferences.booleanPreference
import preferences.preferenceKey

class MobileVerificationStore(context: Context) {

    private val prefs = PreferenceStore.create(context, "auth")

    private var tokenRequested by booleanPreference(
        key = prefs.preferenceKey("mobileVerificationTokenRequested"),
        default = false
    )

    fun reset() {
        tokenRequested = false
    }

    fun needsToken() = !tokenRequested

    fun markTokenRequested() {
        tokenRequested = true
    }
}
