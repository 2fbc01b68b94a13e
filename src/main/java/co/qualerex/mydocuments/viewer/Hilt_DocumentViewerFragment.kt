/*
 * Injects the viewer's view-model factory into the subclass when it attaches and supplies an empty
 * ComposeView that setContent fills once the view exists.
 */
package co.qualerex.mydocuments.viewer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** Base of the document viewer: a ComposeView, and the view-model factory from the app component. */
abstract class Hilt_DocumentViewerFragment : Fragment() {
    /**
     * Only DocumentViewerFragment may extend this class, since the cast throws for any other
     * subclass. The factory is in place before onCreate, so a view model may be requested from
     * then on.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as DocumentViewerFragment).documentViewerViewModelFactory =
            EntryPoints.get(context.applicationContext, SingletonComponent::class.java).documentViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // The composition is released with the fragment's view lifecycle rather than on window
            // detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    /**
     * requireView throws before the view is created or after it is destroyed, so call this only
     * while the view exists.
     */
    protected fun setContent(content: @Composable () -> Unit) {
        (requireView() as ComposeView).setContent(content)
    }
}
