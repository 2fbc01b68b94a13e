package co.qualerex.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.domain.EventService
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Base of the login fragment: its view is a ComposeView, and its view models come from the app
 * component. Analytics has no backend here, so login events are only logged.
 */
abstract class Hilt_LoginFragment : Fragment() {
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                LoginViewModel(
                    LoginValidator(),
                    component.authService(),
                    EventService { Timber.i("event %s", it) },
                    ProcessLifecycleOwner.get().lifecycle.currentStateFlow.map { it.isAtLeast(Lifecycle.State.STARTED) },
                )
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    protected fun setContent(content: @Composable () -> Unit) {
        (requireView() as ComposeView).setContent(content)
    }

    /** The graph node login goes on to, when the graph holds it. */
    protected fun postLoginDestinationId(): Int = R.id.post_login
}
