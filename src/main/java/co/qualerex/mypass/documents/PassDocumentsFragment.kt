/*
 * Shows the documents held by PassDocumentsViewModel, tinted with the visitor-type colour from the
 * navigation arguments. A tap hands the document's URL to an external viewer.
 */
package co.qualerex.mypass.documents

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import co.qualerex.domain.VisitorTypeColor
import dagger.hilt.EntryPoints

/** The documents of the current pass's site, opened from the pass screen; a tap opens one. */
class PassDocumentsFragment : Fragment() {

    /**
     * This is a getter, so each access repeats the entry-point lookup and needs an attached
     * context.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    private val viewModel: PassDocumentsViewModel by viewModels {
        viewModelFactory { initializer { PassDocumentsViewModel(component.passService()) } }
    }

    /**
     * BundleCompat reads the parcelable in a type-checked way on every API level. requireNotNull
     * throws IllegalArgumentException if "visitorTypeColor" is missing or not a VisitorTypeColor.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Put by CheckOutApi.documents.
        val color = requireNotNull(BundleCompat.getParcelable(requireArguments(), "visitorTypeColor", VisitorTypeColor::class.java))
        return ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                // The screen gets the documents exactly as they are in state, along with the
                // colour read once above.
                PassDocumentsScreen(
                    documents = state.documents,
                    visitorTypeColor = color,
                    onDocumentClick = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url.toString()))) },
                    onUpClick = { findNavController().navigateUp() },
                )
            }
        }
    }
}
