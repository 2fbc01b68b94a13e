/*
 * Base fragment whose view is an empty ComposeView and whose default view model factory builds
 * notificationsSettingsViewModel from the app component. A subclass can call setContent only once
 * onCreateView has returned, because setContent reads the fragment's view. The composition is
 * disposed when the view's lifecycle is destroyed.
 */
package co.qualerex.notificationssettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** Base of the notification settings screen: its view is a ComposeView, and its view model comes from the app component. */
abstract class Hilt_NotificationsSettingsFragment : Fragment() {
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * A getter, so each read builds a new factory, and the lookup needs an attached context.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory { initializer { component.notificationsSettingsViewModel() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    protected fun setContent(content: @Composable () -> Unit) {
        (requireView() as ComposeView).setContent(content)
    }
}
