/*
 * Stores DirectMessageDialogData as a parcelable under the key "data" and reads it back. toBundle
 * and fromBundle must agree on that key.
 */
package co.qualerex.hostapprovals.details.directmessage

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the direct message dialog: to whom. */
data class DirectMessageArgs(val data: DirectMessageDialogData) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("data", data) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DirectMessageArgs {
            // Setting the class loader lets the parcelable be unmarshalled with the app's own
            // classes.
            bundle.classLoader = DirectMessageDialogData::class.java.classLoader
            @Suppress("DEPRECATION")
            val data = requireNotNull(bundle.getParcelable<DirectMessageDialogData>("data")) { "Required argument \"data\" is missing" }
            return DirectMessageArgs(data)
        }
    }
}
