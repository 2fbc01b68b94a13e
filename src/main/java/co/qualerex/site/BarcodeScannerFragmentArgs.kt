/*
 * Describes the optional "message" argument passed to the barcode scanner screen and rebuilds it
 * from a Bundle. A missing key yields null rather than throwing.
 */
package co.qualerex.site

import androidx.navigation.NavArgs
import android.os.Bundle

data class BarcodeScannerFragmentArgs(
    val message: String? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BarcodeScannerFragmentArgs {
            bundle.classLoader = BarcodeScannerFragmentArgs::class.java.classLoader
            return BarcodeScannerFragmentArgs(
                message = if (bundle.containsKey("message")) bundle.getString("message") else null
            )
        }
    }
}
