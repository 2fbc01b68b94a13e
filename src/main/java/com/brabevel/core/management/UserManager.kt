package com.brabevel.core.management

import android.app.Activity
import com.brabevel.core.management.interfaces.Advertiser
import java.util.Locale

/**
 * The user of the SDK: preferred language and the session the content server gave the device.
 */
interface UserManager : Advertiser<UserManager.Listener> {

    interface Listener : PTRListener {
        fun onUserManagerUserSessionUpdated(userSession: UserSession?) {}
        fun onUserManagerPreferredLanguageUpdated(language: String) {}
    }

    val currentUserSession: UserSession?

    fun setPreferredLanguage(language: String, updateResources: Boolean)

    fun setPreferredLocale(locale: Locale, updateResources: Boolean)

    fun setPreferredLocale(activity: Activity?, newLocale: Locale?, updateResources: Boolean)
}
