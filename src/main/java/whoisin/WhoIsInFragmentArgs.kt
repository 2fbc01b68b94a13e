/*
 * Wraps a single WhoIsInData navigation argument and rebuilds it from a Bundle, throwing instead
 * of returning when the argument is missing, null or of an unsupported type.
 */
package whoisin

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import co.qualerex.myschedule.whoisin.WhoIsInData
import java.io.Serializable

public data class WhoIsInFragmentArgs(
    public val `data`: WhoIsInData,
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): WhoIsInFragmentArgs {
            // The class loader must be set before reading so that a Parcelable of an app class can
            // be unmarshalled.
            bundle.setClassLoader(WhoIsInFragmentArgs::class.java.getClassLoader())
            val data : WhoIsInData?
            if (bundle.containsKey("data")) {
                // This check depends only on the WhoIsInData type, so either every call reads the
                // value or every call throws.
                if (Parcelable::class.java.isAssignableFrom(WhoIsInData::class.java) ||
                        Serializable::class.java.isAssignableFrom(WhoIsInData::class.java)) {
                    data = bundle.get("data") as WhoIsInData?
                    if (data == null) {
                        throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(WhoIsInData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
            }
            return WhoIsInFragmentArgs(data)
        }
    }
}
