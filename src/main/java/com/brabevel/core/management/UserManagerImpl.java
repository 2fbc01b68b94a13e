/*
 * Bridges user-session lookup, listener registration and preferred-language changes to native code
 * through NativeCore.call keys. Only the Activity overload of setPreferredLocale reaches
 * setPreferredLanguage0. The two context-free overloads record usage, log a warning and return
 * without any native call. When given an activity and the updateResources flag, the Activity
 * overload also switches that activity's resources to the new locale before forwarding the
 * language string.
 */
package com.brabevel.core.management;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.brabevel.NativeManagerBase;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

import java.util.Locale;

class UserManagerImpl extends NativeManagerBase<UserManager.Listener> implements UserManager {
    @Override
    protected CppSharedPtr addListener0(CppSharedPtr jPtr, UserManager.Listener listener) { return (CppSharedPtr) multiplatform.NativeCore.call("UserManagerImpl.addListener0", jPtr, listener); }

    private UserSession getCurrentUserSession0(CppSharedPtr jPtr) { return (UserSession) multiplatform.NativeCore.call("UserManagerImpl.getCurrentUserSession0", jPtr); }

    @Override
    public final void setPreferredLanguage(String language, boolean updateResources) {
        AnalyticsManagerKt.notifySDKUse();
        Plog.w("Use setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateLocalResourceLanguageAlso)" +
                "with a UI context. This will not have an effect!");
    }

    /**
     * Same as the String overload: neither the locale nor the flag is used.
     */
    @Override
    public final void setPreferredLocale(Locale locale, boolean updateResources) {
        AnalyticsManagerKt.notifySDKUse();
        Plog.w("Use setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateLocalResourceLanguageAlso)" +
                "with a UI context. This will not have an effect!");
    }

    @Override
    protected void removeListener0(CppSharedPtr jPtr, CppSharedPtr listenerPtr) { multiplatform.NativeCore.call("UserManagerImpl.removeListener0", jPtr, listenerPtr); }

    private void setPreferredLanguage0(CppSharedPtr jPtr, String language) { multiplatform.NativeCore.call("UserManagerImpl.setPreferredLanguage0", jPtr, language); }

    @Override
    public final UserSession getCurrentUserSession() {
        AnalyticsManagerKt.notifySDKUse();
        // The result is whatever the native call returns, cast to UserSession.
        return getCurrentUserSession0(cppSharedPtr);
    }

    public UserManagerImpl(CppSharedPtr jPtr) {
        super(jPtr);
    }

    static {
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }

    @Override
    public final void setPreferredLocale(Activity activity, Locale newLocale, boolean updateResources) {
        AnalyticsManagerKt.notifySDKUse();
        // A null locale stops here, after usage is recorded and before any native call, so the
        // native language stays unchanged.
        if (newLocale == null) {
            Plog.e("You cannot set a null locale. Please provide a valid locale object.");
            return;
        }
        // A null activity only skips the resource update; the language is still forwarded below.
        if (activity == null) {
            Plog.w("" +
                    "Cannot set preferred locale for resources with a null activity. Static texts will" +
                    "not change. Please provide a valid activity to proceed.");
        } else {
            if (updateResources) {
                // Modifies the activity's current configuration in place, builds a context from it
                // to read display metrics, then applies the configuration to the activity's
                // resources so its static texts follow the new locale.
                Configuration configuration = activity.getResources().getConfiguration();
                configuration.setLocale(newLocale);
                Context context = activity.createConfigurationContext(configuration);
                activity.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }
        // Locale.toString joins language and country with an underscore, so new Locale("en", "GB")
        // is sent as "en_GB" and Locale.ENGLISH as "en".
        setPreferredLanguage0(cppSharedPtr, newLocale.toString());
    }
}
