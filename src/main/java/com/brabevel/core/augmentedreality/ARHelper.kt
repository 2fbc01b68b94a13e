/*
 * Links app code to the AR module without needing it at compile time. Status queries look up a
 * static method on ARUtils by name through reflection and cast whatever it returns. Starting and
 * finishing the AR screen both send an explicit intent to MainUnityActivity, and the two are told
 * apart only by their action strings. isArLibraryPresent lets callers check whether that activity
 * class can be loaded before they use the other calls, which fail with reflection exceptions when
 * it cannot.
 */
package com.brabevel.core.augmentedreality

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import java.lang.reflect.Method

class ARHelper {
    companion object {
        // ARUtils is resolved reflectively so it is only needed when the AR library is bundled
        private fun getUtilsMethod(methodName: String, parameterType: Class<*>): Method {
            // The class and method are looked up again on every call, so a missing class or method
            // reaches the caller as ClassNotFoundException or NoSuchMethodException. The callers
            // invoke with a null receiver, which requires the target method to be static.
            val method = Class.forName("com.brabevel.core.augmentedreality.ARUtils").getDeclaredMethod(methodName, parameterType)
            method.isAccessible = true
            return method
        }

        fun isArStatusStillBeingProcessed(context: Context): Boolean =
                getUtilsMethod("isArStatusStillBeingProcessed", Context::class.java).invoke(null, context) as Boolean

        fun isArSupported(context: Context): Boolean =
                getUtilsMethod("isArSupported", Context::class.java).invoke(null, context) as Boolean

        fun getArCoreApkAvailabilityName(context: Context): String =
                getUtilsMethod("getArCoreApkAvailabilityName", Context::class.java).invoke(null, context) as String

        fun getArCoreApkAvailabilityOrdinal(context: Context): Int =
                getUtilsMethod("getArCoreApkAvailabilityOrdinal", Context::class.java).invoke(null, context) as Int

        fun startARActivity(context: Context, callingActivity: String, activityLaunchModePreference: ActivityLaunchModePreference = ActivityLaunchModePreference.Standard, buildingId: Int? = null, scene: String = "", showCloseButton: Boolean = true) {
            val cls = ComponentName(context, "com.brabevel.core.augmentedreality.MainUnityActivity")
            val intent = Intent().setComponent(cls)
            // NEW_TASK lets the intent be started from a context that is not an Activity, such as
            // an application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = "startUnity"
            intent.putExtra("activityLaunchModePreference", activityLaunchModePreference.value)
            intent.putExtra("showCloseButton", showCloseButton)

            // The building id extra is added only when an id is given, so the receiver can tell
            // "no id" apart from any number.
            if (buildingId != null){
                intent.putExtra("BUNDLE_BUILDING_ID", buildingId)
            }

            intent.putExtra("callingActivity", callingActivity)
            intent.putExtra("scene", scene)
            ContextCompat.startActivity(context, intent, null)
        }


        /**
         * Sends the same explicit intent as startARActivity, but with action "finish" and no
         * extras. What happens next depends on how MainUnityActivity handles that action.
         */
        fun finish(context: Context) {
            val cls = ComponentName(context, "com.brabevel.core.augmentedreality.MainUnityActivity")
            val intent = Intent().setComponent(cls)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = "finish"

            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * Checks if the AR library is bundled with the app.
         *
         * @return          True if the AR activity class can be loaded, false otherwise.
         */
        fun isArLibraryPresent(): Boolean {
            // The result becomes true as soon as Class.forName succeeds, whatever the name
            // comparison gives. It is false only when the class cannot be found.
            var present = false
            try {
                val unityPlayerClass = Class.forName("com.brabevel.core.augmentedreality.MainUnityActivity")
                val nameMatches = unityPlayerClass.name == "MainUnityActivity"
                present = true
                if(nameMatches){
                    return true
                }

            } catch (e: ClassNotFoundException) {
            }
            return present

        }
    }

    /**
     * Availability of ARCore on the device.
     */
    enum class ARCoreAvailability {
        UNKNOWN_ERROR,
        UNKNOWN_CHECKING,
        UNKNOWN_TIMED_OUT,
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED,
        SUPPORTED_APK_TOO_OLD,
        SUPPORTED_INSTALLED;
    }

    /**
     * Launch mode preference passed to the AR activity.
     */
    enum class ActivityLaunchModePreference(val value: Int) {
        /**
         * startARActivity writes this value into the activityLaunchModePreference extra, so
         * SingleTask sends 1.
         */
        Standard(0),

        SingleTask(1),
    }

}
