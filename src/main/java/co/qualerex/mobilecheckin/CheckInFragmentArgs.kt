/*
 * Rebuilds the check-in screen's navigation arguments from a Bundle. It requires a non-null
 * request stored under the key "request" and throws otherwise.
 */
package co.qualerex.mobilecheckin

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import java.io.Serializable

data class CheckInFragmentArgs(
    val request: Request
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckInFragmentArgs {
            // Sets the bundle's class loader to this class's loader so the stored request object
            // can be read back as its own type.
            bundle.classLoader = CheckInFragmentArgs::class.java.classLoader
            val __request: Request?
            if (bundle.containsKey("request")) {
                // A request can only be stored in a bundle if it is Parcelable or Serializable, so
                // any other type fails with UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Request::class.java) ||
                        Serializable::class.java.isAssignableFrom(Request::class.java)) {
                    __request = bundle.get("request") as Request?
                } else {
                    throw UnsupportedOperationException(Request::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, just like a missing key.
                if (__request == null) {
                    throw IllegalArgumentException("Argument \"request\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"request\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return CheckInFragmentArgs(__request)
        }
    }
}
