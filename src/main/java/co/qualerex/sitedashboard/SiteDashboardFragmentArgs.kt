/*
 * Carries the single required String argument "id" between a Bundle and a typed value: toBundle
 * writes it under the key "id", and fromBundle reads it back from the same key, throwing
 * IllegalArgumentException when it is absent or null.
 */
package co.qualerex.sitedashboard

import android.os.Bundle
import androidx.navigation.NavArgs

data class SiteDashboardFragmentArgs(
    val id: String
): NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SiteDashboardFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = SiteDashboardFragmentArgs::class.java.classLoader

            return SiteDashboardFragmentArgs(
                id = bundle.containsKey("id").let {
                    // A missing key and a null value fail with different messages, so the two
                    // cases can be told apart.
                    if (it) {
                        bundle.getString("id")
                            ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                    } else {
                        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
                    }
                }
            )
        }
    }
}
