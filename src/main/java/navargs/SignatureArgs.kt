/*
 * Rebuilds the signature screen's arguments from a bundle. fieldId and label are required and
 * throw IllegalArgumentException when missing, while uri may be null.
 */
package navargs

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavArgs

/** The field a signature is drawn for, under the keys FormFragmentDirections.editSignature writes. */
data class SignatureArgs(val fieldId: String, val label: String, val uri: Uri?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignatureArgs {
            // The class loader is set first so that getParcelable can unmarshal the Uri.
            bundle.classLoader = SignatureArgs::class.java.classLoader
            return SignatureArgs(
                requireNotNull(bundle.getString("fieldId")) { "Required argument \"fieldId\" is missing" },
                requireNotNull(bundle.getString("label")) { "Required argument \"label\" is missing" },
                bundle.getParcelable("uri"),
            )
        }
    }
}
