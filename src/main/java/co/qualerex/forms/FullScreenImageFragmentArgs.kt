package co.qualerex.forms

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavArgs

/** The image the full-screen view shows, under the "url" key that FormFragmentDirections.fullscreenImage writes. */
data class FullScreenImageFragmentArgs(val imageUri: Uri) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FullScreenImageFragmentArgs {
            bundle.classLoader = FullScreenImageFragmentArgs::class.java.classLoader
            val uri = requireNotNull(bundle.getParcelable<Uri>("url")) { "Required argument \"url\" is missing" }
            return FullScreenImageFragmentArgs(uri)
        }
    }
}
