/*
 * Shows a list of visitor types the user can pick from, with a top bar for going back. The caller
 * supplies all data and callbacks. AsyncContent receives the loaded list (which may be null), the
 * placeholder list, the refresh flag and the error, and renders the list, an empty view or an
 * error view. When loading fails after a list already exists, a snackbar reports the failure.
 * Tapping a badge passes that type's id to the caller.
 */
package co.qualerex.visitortypeselection

import accessibility.itemId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.checkin.VisitorTypeBadge
import co.qualerex.checkin.VisitorTypeBadgeStyle
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.compose.snackbar.SnackbarType
import co.qualerex.visitortypeselection.VisitorTypeSelectionState.VisitorType
import co.qualerex.visitortypeselection.VisitorTypeSelectionState.VisitorTypeError
import co.qualerex.visitortypeselection.VisitorTypeSelectionState.VisitorTypeSelectionUiState
import errorstate.ErrorContent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import model.VisitorTypeListItem
import placeholder.AsyncContent
import placeholder.PlaceholderStyle
import placeholder.placeholder
import res.R
import scaffold.AppScaffold as Scaffold
import scaffold.TopBar
import app.snackbar.Snackbar as AppSnackbar
import theme.TextPrimary
import typography.defaultPlatformTextStyle

// Placeholder items shown in place of the real list until it is available.
private val visitorTypes = listOf(
    "Visitor",
    "Contractor",
    "Staff",
    "Courier",
)
    .mapIndexed { index, type ->
        VisitorType(
            id = index.toString(),
            name = type,
            color = VisitorTypeColor.Fog,
        )
    }
    .toImmutableList()

/**
 * Holds no state of its own apart from the snackbar host. A null state means no list has loaded
 * yet. onRefresh drives both the error view's retry and AsyncContent's onRetry.
 */
@Composable
fun VisitorTypeSelectionScreen(
                               state: VisitorTypeSelectionUiState?,
                               isRefreshing: Boolean,
                               error: VisitorTypeError?,
                               onRefresh: () -> Unit,
                               onVisitorTypeClick: (String) -> Unit,
                               onUpClick: () -> Unit,
                               modifier: Modifier = Modifier,
) {
    // remember keeps one host across recompositions. Without it, each recomposition would create a
    // new host and any snackbar already queued on the old one would be lost.
    val snackbarHostState = remember { SnackbarHostState() }

    // The same host goes to the scaffold and to AppSnackbar below, so the snackbar appears in this
    // scaffold's slot.
    Scaffold(
        topBar = {
            TopBar(onClick = onUpClick)
        },
        modifier = modifier,
        snackbarHostState = snackbarHostState,
    ) { paddingValues ->
        AsyncContent(
            state?.visitorTypes,
            visitorTypes,
            Modifier
                .padding(paddingValues)
                .fillMaxWidth(),
            isLoading = isRefreshing,
            error = error,
            content = { visitorTypes ->
                VisitorTypeItemList(
                    visitorTypes = visitorTypes,
                    onVisitorTypeClick = onVisitorTypeClick,
                )
            },
            emptyContent = {},
            errorContent = { error ->
                ErrorContent(error.message, onRefresh, Modifier.fillMaxWidth())
            },
            onRetry = onRefresh,
        )

        // Since error is typed VisitorTypeError?, the type check is in effect a null check. The
        // snackbar appears only when there is both an error and a loaded state. For example, an
        // error with a null state returns here, and the error is left to the errorContent passed
        // above.
        if (error !is VisitorTypeError || state == null) return@Scaffold

        // Shows a fixed string resource rather than error.message, which only the full error view
        // displays.
        AppSnackbar(
            message = stringResource(R.string.snackbar_visitorTypeSelection_error),
            type = SnackbarType.Error,
            snackbarHostState = snackbarHostState,
        )
    }
}

/**
 * Renders a title above a lazily built column of badges. The title also carries the text
 * placeholder modifier.
 */
@Composable
private fun VisitorTypeItemList(visitorTypes: ImmutableList<VisitorType>,
                                onVisitorTypeClick: (String) -> Unit,) {
    Column {
        Text(text = stringResource(R.string.title_visitorTypeSelection),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .placeholder(PlaceholderStyle.Text),
            color = TextPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            style = TextStyle(platformStyle = defaultPlatformTextStyle()))
        // Adds 16dp of padding around the list and 24dp between badges, on a white background.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // Items are keyed by id so each badge keeps its identity when the list changes.
            // Compose requires these keys to be unique; the placeholder ids "0" to "3" meet that.
            // A null contentType puts every row in one type.
            items(
                count = visitorTypes.count(),
                key = { index -> visitorTypes[index].id },
                contentType = { null },
            ) { index ->
                val visitorType = visitorTypes[index]
                // mergeDescendants makes the badge a single semantics node tagged with the type's
                // id. The click sends that id, not the row index.
                VisitorTypeBadge(
                    visitorType.toListItem(),
                    Modifier.semantics(mergeDescendants = true) { itemId(visitorType.id) },
                    VisitorTypeBadgeStyle.Default,
                    onClick = { onVisitorTypeClick(visitorType.id) },
                )
            }
        }
    }
}

/**
 * Copies id, name and color into the list-item model that VisitorTypeBadge takes.
 */
private fun VisitorType.toListItem(): VisitorTypeListItem =
    VisitorTypeListItem(
        id = id,
        name = name,
        color = color,
    )
