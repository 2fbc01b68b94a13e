/*
 * Builds the navigation action that opens a PDF. It packs the title and document Uri into the
 * argument Bundle under the keys "title" and "uri".
 */
package openpdf

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import destinations.DestinationIds
import java.io.Serializable

class PdfDestinations {
    companion object {
        fun create(
            title: String,
            uri: Uri
        ): NavDirections {
            return OpenPdf(title, uri)
        }

    }

    /**
     * Private, so callers can only get one through create.
     */
    private data class OpenPdf(val title: String, val uri: Uri) : NavDirections {
        override val actionId = DestinationIds.actionOpenPdf

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read of arguments.
                val bundle = Bundle()
                bundle.putString("title", title)
                // Android's Uri implements Parcelable, so this first branch stores it. The other
                // two branches run only if that check fails.
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                    bundle.putParcelable("uri", uri as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                    bundle.putSerializable("uri", uri as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return bundle
            }

    }
}
