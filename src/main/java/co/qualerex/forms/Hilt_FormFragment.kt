package co.qualerex.forms

import android.content.Context
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** Base of the form screen: a Compose screen whose view-model factory comes from the app component. */
abstract class Hilt_FormFragment : ComposeContentFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as FormFragment).viewModelFactory =
            EntryPoints.get(context.applicationContext, SingletonComponent::class.java).formViewModelFactory()
    }
}
