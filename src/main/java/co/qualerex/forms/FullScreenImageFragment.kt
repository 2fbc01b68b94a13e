/*
 * Shows the image at the navigation argument's uri in a zoomable view, and its close callback pops
 * this fragment off the back stack.
 */
package co.qualerex.forms

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FullScreenImageFragment : Hilt_FullScreenImageFragment() {
    private val navArgs: FullScreenImageFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContent { ZoomableImageField(navArgs.imageUri) { parentFragmentManager.popBackStack() } }
    }
}
