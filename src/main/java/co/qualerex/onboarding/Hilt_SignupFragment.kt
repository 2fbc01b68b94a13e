/*
 * Builds the sign-up fragment's base: a ComposeView as its view, and a factory that makes
 * SignupViewModel from app-level services looked up on the application context. A subclass calls
 * setContent once the view exists. The view model provider asks the factory only when its store
 * holds no SignupViewModel yet.
 */
package co.qualerex.onboarding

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
import co.qualerex.domain.EventService
import credentials.SavedCredentials
import dagger.hilt.EntryPoints
import timber.log.Timber

/**
 * Base of the sign-up fragment: its view is a ComposeView, and its view model comes from the app
 * component. Analytics has no backend here, so sign-up events are only logged.
 */
abstract class Hilt_SignupFragment : Fragment() {
    /**
     * Looked up anew on each read through the application context, so it works only while the
     * fragment is attached.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                SignupViewModel(
                    FormValidator(),
                    component.authService(),
                    SavedCredentials,
                    EventService { Timber.i("event %s", it) },
                    component.userProfileService(),
                )
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // Disposing on the view tree's lifecycle ties the composition to the fragment's view,
            // so it outlives a detach and ends only when that view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    /**
     * Valid only between onCreateView and onDestroyView; outside that, requireView throws.
     */
    protected fun setContent(content: @Composable () -> Unit) {
        (requireView() as ComposeView).setContent(content)
    }
}
