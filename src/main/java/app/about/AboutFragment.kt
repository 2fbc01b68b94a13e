/*
 * Shows the about screen from AboutViewModel's state. The fragment gets the view model through the
 * Hilt singleton entry point and collects its stateFlow while the view is at least started. Every
 * emission is drawn in full: each text is rewritten and the key list is rebuilt, so a render
 * depends on nothing left by an earlier one.
 */
package app.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import co.qualerex.R
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch

/** About the mobile-keys SDK: its version, the endpoint's version, the SEOS id and the keys on this device. */
class AboutFragment : Fragment(R.layout.fragment_about) {

    /**
     * Looked up from the application context on each access, so it needs the fragment to be
     * attached; it is read only inside the view-model factory below.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * The initializer runs only when the fragment's view-model store holds no AboutViewModel yet,
     * so aboutViewModel is called once per store rather than once per view.
     */
    private val viewModel: AboutViewModel by viewModels {
        viewModelFactory { initializer { component.aboutViewModel() } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view drops below STARTED and
            // restarts it on return, so render only runs while the view is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { render(view, it) }
            }
        }
    }

    private fun render(view: View, state: AboutState) {
        val none = getString(R.string.about_none)
        view.findViewById<ProgressBar>(R.id.about_loading).visibility = if (state.isLoading) View.VISIBLE else View.GONE
        // Each null field falls back to the about_none text instead of leaving the previous value
        // on screen.
        view.findViewById<TextView>(R.id.about_sdk_version).text = state.sdkVersion ?: none
        view.findViewById<TextView>(R.id.about_endpoint_version).text = state.endpointAppVersion ?: none
        view.findViewById<TextView>(R.id.about_seos_id).text = state.seosId ?: none
        val keys = view.findViewById<LinearLayout>(R.id.about_keys)
        // Clearing first stops rows from piling up over repeated renders; a null key list leaves
        // the container empty.
        keys.removeAllViews()
        (state.mobileKeys ?: emptyList()).forEach { key ->
            keys.addView(TextView(view.context).apply { text = key.cardNumber })
        }
    }
}
