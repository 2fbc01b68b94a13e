/*
 * Rebuilds the typed argument holder from a navigation Bundle that must contain a non-null
 * visitorTypeColor. fromBundle checks that the key is present, then that the type can be stored in
 * a bundle, then that the value is not null, and throws on each failure.
 */
package app.passcontacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import co.qualerex.domain.VisitorTypeColor
import java.io.Serializable

/**
 * Type safe extension of navigation arguments of PassContactsFragment.
 */
data class PassContactsFragmentArgs(val visitorTypeColor: VisitorTypeColor) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PassContactsFragmentArgs {
            // The class loader is set before any read so the bundle can unparcel the colour value
            // with this class's loader.
            bundle.classLoader = PassContactsFragmentArgs::class.java.classLoader
            val __visitorTypeColor: VisitorTypeColor?
            if (bundle.containsKey("visitorTypeColor")) {
                // This tests the declared class, not the stored value, so a type that is neither
                // Parcelable nor Serializable fails even when the key is present.
                if (Parcelable::class.java.isAssignableFrom(VisitorTypeColor::class.java) ||
                    Serializable::class.java.isAssignableFrom(VisitorTypeColor::class.java)) {
                    __visitorTypeColor = bundle.get("visitorTypeColor") as VisitorTypeColor?
                } else {
                    throw UnsupportedOperationException(VisitorTypeColor::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but mapped to null is rejected separately from a missing
                // key.
                if (__visitorTypeColor == null) {
                    throw IllegalArgumentException(
                        "Argument \"visitorTypeColor\" is marked as non-null but was passed a null value."
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"visitorTypeColor\" is missing and does not have an android:defaultValue"
                )
            }
            return PassContactsFragmentArgs(__visitorTypeColor)
        }
    }
}
