package co.qualerex.site

import android.content.Context
import io.reactivex.Observable
import app.preferences.Outcome
import app.preferences.PreferenceStore
import app.preferences.encode
import preferences.booleanKey
import preferences.nullableBoolean
import preferences.nullableKey
import preferences.nullableString
import preferences.observeOutcome
import preferences.observePreferenceChanged
import preferences.observeValue
import preferences.withDefault

/**
 * Settings for one site; the private constructor means instances come only from Context.create.
 */
class SiteSettings private constructor(context: Context, siteId: String) {

    /**
     * Each site id gets its own store named by the Base64 of "SiteSettings_<id>", so changing the
     * prefix or the encoding leaves earlier values unread.
     */
    private val prefsName = "SiteSettings_$siteId".encode()
    /**
     * Uses the application context so the store doesn't hold on to a shorter-lived context passed
     * to create.
     */
    private val preferences: PreferenceStore =
        PreferenceStore.preferences(context.applicationContext, prefsName)

    companion object {
        /** Create site settings for site with provided id */
        fun Context.create(siteId: String) = SiteSettings(this, siteId)
    }

    /**
     * The key strings are what gets stored; renaming one makes the value read back as its default.
     */
    private val nearbyNotificationsEnabledPref =
        preferences.booleanKey("nearbyNotificationsEnabled")
            .withDefault(true)

    /** Gets whether to show site nearby notifications or not. */
    var nearbyNotificationsEnabled by nearbyNotificationsEnabledPref

    private val autoCheckOutEnabledPref =
        preferences.booleanKey("autoCheckOutEnabled")
            .withDefault(false)

    /** Gets whether auto checkout at a site is enabled or not. */
    var autoCheckOutEnabled by autoCheckOutEnabledPref

    private val checkOutReminderEnabledPref =
        preferences.booleanKey("checkOutReminderEnabled")
            .withDefault(true)

    /** Gets whether check-out reminder at a site is enabled or not. */
    var checkOutReminderEnabled by checkOutReminderEnabledPref

    /**
     * Nullable so a site with no stored choice reads null, which differs from an explicit false.
     */
    private val autoCheckInEnabledPref =
        preferences.nullableKey("autoCheckInEnabled")
            .nullableBoolean(null)

    /** Gets whether auto check-in is enabled at site, or null. */
    var autoCheckInEnabled by autoCheckInEnabledPref

    private val autoCheckInVisitorIdPref =
        preferences.nullableKey("autoCheckInVisitorId")
            .nullableString(null)

    var autoCheckInVisitorId by autoCheckInVisitorIdPref

    private val enforcedCheckOutEnabledPref =
        preferences.booleanKey("enforcedCheckOutEnabled")
            .withDefault(false)

    /** Gets whether enforced check-out is enabled at site or not. */
    var enforcedCheckOutEnabled by enforcedCheckOutEnabledPref

    /**
     * Emits an Outcome because the value may be null, unlike the plain Boolean streams.
     */
    fun observeAutoCheckInEnabled(): Observable<Outcome<Boolean?>> =
        autoCheckInEnabledPref.observeOutcome()

    fun observeAutoCheckInVisitorId(): Observable<Outcome<String?>> =
        autoCheckInVisitorIdPref.observeOutcome()

    fun observeAutoCheckOutEnabled(): Observable<Boolean> =
        autoCheckOutEnabledPref.observeValue()

    fun observeAll(): Observable<out Any> =
        preferences.observePreferenceChanged()

    /** Observes whether check-out reminder at a site is enabled or not. */
    fun observeCheckOutReminderEnabled(): Observable<Boolean> =
        checkOutReminderEnabledPref.observeValue()

    fun observeNearbyNotificationsEnabled(): Observable<Boolean> =
        nearbyNotificationsEnabledPref.observeValue()
}
