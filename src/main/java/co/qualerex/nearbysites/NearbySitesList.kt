/*
 * Renders the nearby-sites state into a plain FrameLayout by hosting one ComposeView inside it.
 * renderNearbySites can be called any number of times. The first call keeps a Compose state in the
 * container's tag and adds the view. Later calls only replace that state's value, which recomposes
 * NearbySitesList. NearbySitesList draws the error, loading, empty or list body, and for a Switch
 * action a dialog that offers to check out first.
 */
package co.qualerex.nearbysites

import android.widget.FrameLayout
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.R
import co.qualerex.sites.SiteItem
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Gathers one render's state and callbacks, so a single value swap updates all of them together.
 */
private class NearbyContent(
    val state: NearbySitesState,
    val action: SiteAction?,
    val onRefresh: () -> Unit,
    val onSite: (String) -> Unit,
    val onCheckOut: () -> Unit,
)

/** Shows [state] in [container] (one Compose view, made on the first call and updated after). */
internal fun renderNearbySites(
    state: NearbySitesState,
    action: SiteAction?,
    container: FrameLayout,
    onRefresh: () -> Unit,
    onSite: (String) -> Unit,
    onCheckOut: () -> Unit,
) {
    val content = NearbyContent(state, action, onRefresh, onSite, onCheckOut)
    @Suppress("UNCHECKED_CAST")
    val holder = container.tag as? MutableState<NearbyContent>
    if (holder != null) {
        holder.value = content
        return
    }
    val created = mutableStateOf(content)
    /**
     * The tag is set before the view is added, so the next call takes the update path.
     */
    container.tag = created
    container.addView(ComposeView(container.context).apply {
        // created.value is read inside the composition, so each later assignment recomposes with
        // the new content.
        setContent { NearbySitesList(created.value) }
    })
}

@Composable
private fun NearbySitesList(content: NearbyContent) {
    val state = content.state
    val sites = state.sites
    Column(Modifier.fillMaxSize()) {
        when {
            state.error != null -> {
                // LoadError has no kind besides Failed, so this cast always holds.
                val failure = (state.error as NearbySitesState.LoadError.Failed).exception
                // Location being turned off gets its own message; every other failure shows the
                // generic one.
                val message = if (failure is LocationDisabledException) R.string.nearby_sites_location_off else R.string.nearby_sites_error
                Text(stringResource(message), Modifier.padding(16.dp))
                Button(onClick = content.onRefresh, modifier = Modifier.padding(16.dp)) { Text(stringResource(R.string.sites_retry)) }
            }
            // The spinner shows only before the first list arrives; while refreshing with sites
            // present, the list stays visible.
            state.loading && sites == null -> CircularProgressIndicator(Modifier.padding(16.dp))
            sites.isNullOrEmpty() -> Text(stringResource(R.string.nearby_sites_empty), Modifier.padding(16.dp))
            else -> LazyColumn {
                items(sites, key = { it.id }) { site ->
                    SiteItem(site.id, site.name, site.logoUrl, site.address, onClick = { content.onSite(site.id) })
                }
            }
        }
    }
    // Select and None draw only the body; the dialog needs a Switch action.
    val switch = content.action as? SiteAction.Switch ?: return
    // Keyed on the action, so a dismissed dialog stays closed while the same action is shown.
    var open by remember(switch) { mutableStateOf(true) }
    if (!open) return
    val until = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(switch.expiry.atZone(ZoneId.systemDefault()))
    AlertDialog(
        onDismissRequest = { open = false },
        title = { Text(stringResource(R.string.nearby_sites_switch_title, switch.siteName)) },
        text = { Text(stringResource(R.string.nearby_sites_switch_message, until)) },
        confirmButton = {
            TextButton(onClick = { open = false; content.onCheckOut() }) { Text(stringResource(R.string.nearby_sites_check_out)) }
        },
        dismissButton = { TextButton(onClick = { open = false }) { Text(stringResource(R.string.nearby_sites_cancel)) } },
    )
}
