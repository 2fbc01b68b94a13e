/*
 * Gives the photo update dialog a view model factory that builds MyProfilePhotoViewModel from two
 * services of the app-wide component.
 */
package co.qualerex.myprofilephoto

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** Base of the photo update screen: its view model comes from the app component. */
abstract class Hilt_MyProfilePhotoUpdateFragment : DialogFragment() {
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            // The component is looked up only when the view model is first created, and at that
            // point the dialog must be attached.
            initializer { MyProfilePhotoViewModel(component.authService(), component.userProfileService()) }
        }
}
