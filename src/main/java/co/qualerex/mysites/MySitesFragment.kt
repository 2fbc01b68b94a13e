/*
 * Lists the user's sites in Compose and turns a tap on a site into a check-in. The view model is
 * built from the app-wide component, and its state flow is collected into MySitesScreen. A tap
 * launches checkIn in the lifecycle scope. checkIn reads the current pass once, starts a check-in
 * only when there is no pass, and returns any pass held at a different site. That pass is kept in
 * composable state and drives a dialog whose confirm button starts a manual check-out.
 */
package co.qualerex.mysites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import app.pass.PassState
import co.qualerex.R
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import co.qualerex.domain.observePass
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import co.qualerex.sites.SiteItem
import dagger.hilt.EntryPoints
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import viewmodel.viewModelFactory

/**
 * "My sites": every site the user is connected to, reached from the Home sites section. A tap on a
 * site checks in there as the nearby list does; checked in elsewhere, the user checks out first.
 */
class MySitesFragment : Fragment() {

    /**
     * Looked up again on every access, so it works only while the fragment is attached;
     * requireContext throws otherwise.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * The factory runs only when no view model exists yet for this fragment, so sitesUseCase is
     * fetched once per view model, not once per view.
     */
    private val viewModel: MySitesViewModel by viewModels {
        viewModelFactory {
            MySitesViewModel(component.sitesUseCase())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                // The pass at another site that the tapped site asks to check out of first.
                var checkedInAt by remember { mutableStateOf<PassState.Pass?>(null) }
                // The trailing lambda is onSite. Each tap launches its own coroutine, and its
                // result overwrites checkedInAt. A later tap that returns null therefore closes a
                // dialog that is still open.
                MySitesScreen(state, viewModel::refresh, { action ->
                    findNavController().navigate(ActionOnlyNavDirections(action))
                }) { siteId -> lifecycleScope.launch { checkedInAt = checkIn(siteId) } }
                checkedInAt?.let { pass ->
                    val until = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(pass.expires.atZone(ZoneId.systemDefault()))
                    AlertDialog(
                        onDismissRequest = { checkedInAt = null },
                        title = { Text(stringResource(R.string.nearby_sites_switch_title, pass.site.name)) },
                        text = { Text(stringResource(R.string.nearby_sites_switch_message, until)) },
                        confirmButton = {
                            TextButton(onClick = {
                                checkedInAt = null
                                component.checkInNavigator().checkOut(requireContext(), CheckOutRequest.Request(CheckOutTrigger.MANUAL))
                            }) { Text(stringResource(R.string.nearby_sites_check_out)) }
                        },
                        dismissButton = { TextButton(onClick = { checkedInAt = null }) { Text(stringResource(R.string.nearby_sites_cancel)) } },
                    )
                }
            }
        }

    /** Checks in at the site without a pass; returns the pass held at another site, if any. */
    private suspend fun checkIn(siteId: String): PassState.Pass? {
        // Takes a single snapshot of the pass at tap time; later pass changes do not reach this
        // call.
        val pass = component.passService().observePass().first()
        // Any pass blocks the check-in here, including a pass at this same site.
        if (pass == null) {
            component.checkInNavigator().checkIn(requireContext(), CheckInRequest.Request(siteId, siteId, null, CheckInTrigger.NEARBY_SCREEN))
        }
        // There are three outcomes. No pass returns null once the check-in has started. A pass at
        // this site returns null, so nothing at all happens. A pass elsewhere is returned and
        // opens the switch dialog.
        return pass?.takeIf { it.site.id != siteId }
    }
}

/**
 * Stateless screen with two header actions and a body picked from the state. onAction receives a
 * navigation action id, and onSite receives a site id.
 */
@Composable
internal fun MySitesScreen(state: MySitesState, onRetry: () -> Unit, onAction: (Int) -> Unit, onSite: (String) -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Text(stringResource(R.string.my_sites_title), Modifier.padding(16.dp))
        Row(Modifier.padding(horizontal = 8.dp)) {
            TextButton(onClick = { onAction(R.id.my_sites_action_nearby) }) { Text(stringResource(R.string.my_sites_nearby)) }
            TextButton(onClick = { onAction(R.id.my_sites_action_settings) }) { Text(stringResource(R.string.my_sites_settings)) }
        }
        val sites = state.sites
        // The order decides the body. An error wins even over sites already loaded. The spinner
        // shows only while sites is still null, so a refresh keeps the old list on screen; for
        // example, loading=true with sites=[A] shows the list. Null or empty sites after that show
        // the empty text.
        when {
            state.error != null -> {
                Text(stringResource(R.string.my_sites_error), Modifier.padding(16.dp))
                Button(onClick = onRetry, modifier = Modifier.padding(16.dp)) { Text(stringResource(R.string.sites_retry)) }
            }
            state.loading && sites == null -> CircularProgressIndicator(Modifier.padding(16.dp))
            sites.isNullOrEmpty() -> Text(stringResource(R.string.my_sites_empty), Modifier.padding(16.dp))
            else -> LazyColumn {
                // Keyed by site id, so the ids must be unique in the list; LazyColumn rejects a
                // key that is used twice.
                items(sites, key = { it.id }) { site ->
                    SiteItem(site.id, site.name, site.logoUrl, site.address, onClick = { onSite(site.id) })
                }
            }
        }
    }
}
