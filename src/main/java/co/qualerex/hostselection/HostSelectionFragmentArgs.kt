/*
 * Holds the navigation arguments for the host selection screen and rebuilds them from a Bundle
 * through fromBundle. fromBundle checks that both required string keys are present and non-null,
 * throwing IllegalArgumentException otherwise. It then reads the optional extras bundle, which is
 * null when its key is absent.
 */
package co.qualerex.hostselection

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class HostSelectionFragmentArgs(
    val siteId: String,
    val visitorTypeId: String,
    val extras: Bundle? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HostSelectionFragmentArgs {
            // Setting the class loader before any read lets parcelled values inside the bundle be
            // rebuilt with this app's classes.
            bundle.classLoader = HostSelectionFragmentArgs::class.java.classLoader
            // containsKey separates a missing key from a key stored with a null value, so each
            // case throws its own message.
            if (!bundle.containsKey("siteId")) {
                throw IllegalArgumentException("Required argument \"siteId\" is missing and does not have an android:defaultValue");
            }
            val string = bundle.getString("siteId")
            if (string == null) {
                throw IllegalArgumentException("Argument \"siteId\" is marked as non-null but was passed a null value.");
            }
            if (!bundle.containsKey("visitorTypeId")) {
                throw IllegalArgumentException("Required argument \"visitorTypeId\" is missing and does not have an android:defaultValue");
            }
            val string2 = bundle.getString("visitorTypeId")
            if (string2 == null) {
                throw IllegalArgumentException("Argument \"visitorTypeId\" is marked as non-null but was passed a null value.");
            }
            // extras is optional, so a missing key gives null rather than an error.
            val bundle2 = if (bundle.containsKey("extras")) {
                // Bundle implements Parcelable, so this type check passes and the value is read.
                if (!Parcelable::class.java.isAssignableFrom(Bundle::class.java) && !Serializable::class.java.isAssignableFrom(
                        Bundle::class.java
                    )
                ) {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.");
                }
                // A non-Bundle value stored under "extras" makes this cast throw
                // ClassCastException. A stored null stays null.
                bundle.get("extras") as Bundle?
            } else {
                null
            }
            return HostSelectionFragmentArgs(
                siteId = string,
                visitorTypeId = string2,
                extras = bundle2
            )
        }
    }
}
