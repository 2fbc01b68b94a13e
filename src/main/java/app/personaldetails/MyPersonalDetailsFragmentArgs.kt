/*
 * Rebuilds navigation arguments for the personal details screen from a Bundle, where an optional
 * nested Bundle under the "extras" key is the only argument.
 */
package app.personaldetails

import androidx.navigation.NavArgs
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

data class MyPersonalDetailsFragmentArgs(
    val extras: Bundle? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyPersonalDetailsFragmentArgs {
            // The class loader is set before reading so that parcelled values inside the bundle
            // can be unpacked with this app's classes.
            bundle.classLoader = MyPersonalDetailsFragmentArgs::class.java.classLoader
            return MyPersonalDetailsFragmentArgs(
                extras = if (bundle.containsKey("extras")) {
                    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) || Serializable::class.java.isAssignableFrom(
                            Bundle::class.java
                        )
                    ) {
                        @Suppress("UNCHECKED_CAST")
                        bundle.get("extras") as Bundle?
                    } else {
                        throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    // A missing key yields null rather than an error.
                    null
                }
            )
        }
    }
}
