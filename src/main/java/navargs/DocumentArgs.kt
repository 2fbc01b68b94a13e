/*
 * Carries the document category between screens under the key documentCategory. toBundle writes it
 * and fromBundle reads it back, throwing IllegalArgumentException when it is absent.
 */
package navargs

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import co.qualerex.mydocuments.upload.DocumentCategory

/** The upload screen's argument: which document is uploaded. */
data class DocumentArgs(val documentCategory: DocumentCategory) : NavArgs {
    fun toBundle(): Bundle = bundleOf("documentCategory" to documentCategory)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DocumentArgs {
            // The untyped getSerializable call is deprecated on newer platform levels, hence the
            // suppression.
            @Suppress("DEPRECATION")
            val category = requireNotNull(bundle.getSerializable("documentCategory") as DocumentCategory?) {
                "Required argument \"documentCategory\" is missing"
            }
            return DocumentArgs(category)
        }
    }
}
