/*
 * Draws the site settings list inside the app scaffold. It chooses between placeholder rows, an
 * error view and the real list, based on the sites, loading flag and error passed in. A tap on a
 * row passes that site's id and workplace flag to onSiteClick. Refresh and back actions go
 * straight to the given callbacks. The snackbar host state is held here so the scaffold and the
 * error snackbar share one host.
 */
package co.qualerex.sitesettings

import app.res.Strings
import scaffold.AppScaffold as Scaffold
import app.snackbar.Snackbar
import co.qualerex.compose.snackbar.SnackbarType
import co.qualerex.sites.SiteItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import placeholder.asyncListWithPlaceholder
import ui.empty.showException
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun SiteSettingsScreen(
    sites: ImmutableList<SiteSettingsState.Site>?,
    isLoading: Boolean,
    error: SiteSettingsState.Error?,
    onRefresh: () -> Unit,
    onSiteClick: (String, Boolean) -> Unit,
    onUpClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the same host across recompositions, so a snackbar that is already showing is
    // not lost.
    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(
        modifier = modifier,
        topBar = SiteSettingsComposables.appBar,
        onBackPress = onUpClick,
        snackbarHostState = snackbarHostState,
    ) { paddingValues ->
        sites.asyncListWithPlaceholder(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth(),
            placeholderItems = getSampleSites,
            isLoading = isLoading,
            error = error,
            content = { sites ->
                SiteItemList(sites, onSiteClick)
            },
            placeholder = SiteSettingsComposables.placeholderItem,
            onError = { error ->
                error.exception.showException(onRefresh, Modifier.fillMaxWidth())
            },
            onRefresh = onRefresh,
        )

        // A failure while sites are already shown is reported in a snackbar.
        if (error != null && sites != null) {
            // The message is the generic request-failed string rather than the text of the error's
            // exception.
            Snackbar(
                message = stringResource(Strings.error_api_request_failed),
                type = SnackbarType.Error,
                snackbarHostState = snackbarHostState
            )
        }
    }
}

/**
 * Renders the loaded sites as a white lazy column, and each row reports its own id and workplace
 * flag on click.
 */
@Composable
private fun SiteItemList(sites: ImmutableList<SiteSettingsState.Site>, onClick: (String, Boolean) -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp)
    ) {
        // Keying rows by site id keeps each row's state tied to its site when the list changes, so
        // ids must be unique within the list.
        items(sites.size, key = { sites[it].id }) { index ->
            sites[index].run {
                // Inside run, the site's fields are in scope, so the id and isWorkplace captured
                // in onClick belong to this row.
                SiteItem(
                    id = id,
                    name = name,
                    logo = logoUrl,
                    address = address,
                    onClick = {
                    onClick(id, isWorkplace)
                    },
                )
            }
        }
    }
}

// Placeholder rows shown while the sites are loading.
private val getSampleSites = buildList<SiteSettingsState.Site> {
    // The range 0..<20 gives twenty rows with ids "0" through "19".
    for (i in 0..<20) {
        add(
            SiteSettingsState.Site(
                id = i.toString(),
                name = "XXXXXXXXXXXXXXXX",
                address = "1 Example Street, Adelaide SA 5000, Australia",
                isWorkplace = false,
                logoUrl = null,
            )
        )
    }
}.toImmutableList()
