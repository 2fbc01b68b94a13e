/*
 * Carries the contact dialog's single parcelable argument through a Bundle under the key "data";
 * fromBundle reads it back and fails with a message when it is absent.
 */
package contact

import android.os.Bundle
import androidx.navigation.NavArgs
import co.qualerex.hostapprovals.details.contact.ContactDialogData

/** The arguments of the contact dialog: whom to contact. */
data class ContactDialogArgs(val data: ContactDialogData) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("data", data) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContactDialogArgs {
            // The class loader is set so the parcelable's own class can be found when the bundle
            // is unparcelled.
            bundle.classLoader = ContactDialogData::class.java.classLoader
            @Suppress("DEPRECATION")
            val data = requireNotNull(bundle.getParcelable<ContactDialogData>("data")) { "Required argument \"data\" is missing" }
            return ContactDialogArgs(data)
        }
    }
}
