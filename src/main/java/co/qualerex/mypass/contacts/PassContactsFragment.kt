/*
 * Lists the contacts held by PassContactsViewModel. The view model is built here from the pass
 * service with Dispatchers.Default, which is used for converting contacts. The visitor-type colour
 * in the navigation arguments tints the top bar.
 */
package co.qualerex.mypass.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import app.passcontacts.PassContactsFragmentArgs
import co.qualerex.R
import co.qualerex.mypass.TopAppBar
import dagger.hilt.EntryPoints
import kotlinx.coroutines.Dispatchers
import scaffold.AppScaffold
import theme.OnSurfaceColor
import theme.SurfaceColor

/** The contacts of the current pass's site, opened from the pass screen. */
class PassContactsFragment : Fragment() {

    /**
     * This is a getter, so each access looks the entry point up again and requires an attached
     * context.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    private val viewModel: PassContactsViewModel by viewModels {
        // Dispatchers.Default becomes the view model's conversion dispatcher, keeping list mapping
        // off the main thread.
        viewModelFactory { initializer { PassContactsViewModel(component.passService(), Dispatchers.Default) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws if the fragment was opened without arguments, and fromBundle
        // parses them before any view exists.
        val args = PassContactsFragmentArgs.fromBundle(requireArguments())
        return ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                AppScaffold(topBar = {
                    TopAppBar(stringResource(R.string.pass_contacts_title), args.visitorTypeColor, { findNavController().navigateUp() })
                }) { padding ->
                    LazyColumn(
                        modifier = Modifier.padding(padding).background(SurfaceColor).fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // orEmpty makes not-loaded and no-contacts look the same: an empty list.
                        items(state.contacts.orEmpty()) { contact ->
                            Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                                Text(contact.name, color = OnSurfaceColor)
                                // The details line is omitted when a contact has none.
                                contact.details?.let { Text(it, color = OnSurfaceColor) }
                            }
                        }
                    }
                }
            }
        }
    }
}
