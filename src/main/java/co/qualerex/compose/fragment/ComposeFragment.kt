/*
 * Base for fragments drawn in Compose: subclasses override Content, which runs inside a new
 * ComposeView built for each fragment view.
 */
package co.qualerex.compose.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

/** A fragment that shows [Content] in a ComposeView, disposed with the fragment's view. */
open class ComposeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // Ties disposal to the fragment's view lifecycle, so a fragment kept on the back stack
            // drops its composition along with its view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { this@ComposeFragment.Content() }
        }

    @Composable
    open fun Content() {
    }
}
