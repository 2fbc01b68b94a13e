/*
 * Draws the roll call screen in Compose from hoisted state: a loaded account's passes appear in a
 * lazy list with a search box, a site filter row, a finish button and an overflow menu for
 * cancelling. The screen keeps only UI state of its own: whether the filter dialog, the finish
 * dialog and the menu are open, and whether the finish button is expanded. Every data change
 * leaves through the callbacks. One-time events arrive through rollCallEvent and are handled in a
 * keyed effect that calls the matching callback and then onDismissEvent. The list's scroll
 * position is collected as a flow and decides whether the finish button is expanded or collapsed.
 */
package co.qualerex.rollcall

import android.content.res.Resources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.compose.snackbar.SnackbarType
import components.BasicTopAppBar
import components.Block
import content.LoadableContent
import dialog.AppDialog
import app.snackbar.Snackbar
import app.snackbar.genericErrorMessage
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import sampletext.headerTitleText as previewText
import progress.LoadingOverlay
import theme.AccentColor
import theme.IconTintColor
import theme.MutedIconColor
import theme.OnAccentColor
import theme.OutlineColor
import theme.SecondaryTextColor
import typography.defaultPlatformStyle
import widgets.FinishRollCallContent
import app.ui.components.SearchBox
import design.R as DesignR
import icons.R as IconsR
import strings.R as StringsR

// Placeholder account handed to the loading content
private val PlaceholderState: RollCallState.Account =
    RollCallState.Account(
        email = previewText(1),
        passes = (0..14).map { it ->
            RollCallState.Account.Pass(it.toString(), previewText(2), previewText(1), null, it.toString(), previewText(3), previewText(3), true)
        }.toPersistentList(),
        sites = persistentListOf()
    )

/**
 * Renders the roll call screen.
 *
 * @param account The [RollCallState.Account] to render
 * @param query The current query, if any, being applied to the roll call
 * @param rollCallEvent the one-time [RollCallState.RollCallEvent] to process for user feedback
 * @param rollCallFilterApplied True when roll call site filter has been applied
 * @param loading True when event(s) are being processed
 * @param invalidLoginState the [RollCallState.ErrorState] to display or null
 * @param onUpClick Invoked on up navigation
 * @param onCancelRollCallClick Invoked on request to cancel the roll call
 * @param onFinishRollCallConfirmed Invoked after finishing the roll call has been confirmed
 * @param onRefresh Invoked on request to refresh the roll call
 * @param onSetAccounted Invoked upon a passholder state change with the pass id and its accounted state
 * @param onSiteSelectionToggled Invoked on request to add/remove a site to the current query
 * @param onClearFilterClick Invoked on request to clear site filter
 * @param onRollCallNotActive Invoked when the roll call is not active
 * @param onRollCallFinished Invoked when the roll call has been finished
 * @param onDismissEvent Invoked after an event has been processed and its content should no
 *                       longer render
 * @param onRollCallPassClick Invoked on passholder click
 * @param onQueryChange Invoked on input from the search field
 * @param modifier The [Modifier] applied to the screen
 */
@Composable
fun RollCallScreen(
    account: RollCallState.Account?,
    query: String,
    rollCallEvent: RollCallState.RollCallEvent?,
    rollCallFilterApplied: Boolean,
    loading: Boolean,
    invalidLoginState: RollCallState.ErrorState?,
    onUpClick: () -> Unit,
    onCancelRollCallClick: () -> Unit,
    onFinishRollCallConfirmed: () -> Unit,
    onRefresh: () -> Unit,
    onSetAccounted: (String, Boolean) -> Unit,
    onSiteSelectionToggled: (String, Boolean) -> Unit,
    onClearFilterClick: () -> Unit,
    onRollCallNotActive: () -> Unit,
    onRollCallFinished: () -> Unit,
    onDismissEvent: () -> Unit,
    onRollCallPassClick: (String) -> Unit,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The same state object is passed to RollCallList and read by the scroll collector below, so
    // the collector sees the list the user actually scrolls.
    val listState = rememberLazyListState()
    // Only this flag uses rememberSaveable, so an open filter dialog survives recreation. The
    // finish dialog flag and the button expansion use plain remember and reset to their initial
    // values.
    var isFilterOpened by rememberSaveable { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // The menu and the finish button appear only when an account is loaded and no work is in
    // progress. For example, a non-null account with loading true hides both.
    val isMenuEnabled = account != null && !loading
    var isFinishRollCallDialogShown by remember { mutableStateOf(false) }
    // This flag feeds the finish button's expanded parameter, not an enabled state. It starts true
    // to match a list that is at its top.
    var isEnabled by remember { mutableStateOf(true) }

    // Track the list scroll position to expand or collapse the finish button
    LaunchedEffect(Unit) {
        // snapshotFlow re-reads firstVisibleItemIndex whenever it changes, and
        // distinctUntilChanged drops repeats, so the flag is written only on a real index change.
        // Index 0 expands the button and index 3 collapses it. The effect is keyed on Unit, so
        // this collector starts once and runs until the screen leaves composition.
        snapshotFlow { listState.firstVisibleItemIndex }.distinctUntilChanged().onEach {
            isEnabled = it == 0
        }.collect()
    }
    Block(
        topBar = {
            TopAppBar(isMenuEnabled, onUpClick, onCancelRollCallClick)
        },
        modifier = modifier.fillMaxSize(),
        snackbarHostState = snackbarHostState,
        bottomBar = {
            if (isMenuEnabled) {
                // Tapping the button only opens the confirmation dialog. onFinishRollCallConfirmed
                // runs later, from the dialog's confirm action.
                ExtendedFloatingActionButton(
                    text = { Text(text = stringResource(StringsR.string.finish_roll_call)) },
                    icon = { Icon(Icons.Filled.Done, contentDescription = null) },
                    onClick = { isFinishRollCallDialogShown = true },
                    modifier = Modifier.testTag("finishButton"),
                    expanded = isEnabled
                )
            }
        }
    ) { contentPadding ->
        val activeSiteCount = remember(account?.sites) {
            // The count of selected sites is recomputed only when the sites key changes, and a
            // null account gives 0. The same number drives both the filter row label and the
            // empty-state content.
            account?.sites?.count { it.isSelected } ?: 0
        }
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
        ) {
            // The search box and the filter row are composed only once an account exists. While
            // the account is null, only the loadable content below is shown.
            if (account != null) {
                SearchBox(
                    query,
                    onQueryChange,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .testTag("SearchBox")
                )
                RollCallFilter(
                    onFilterClick = {
                        isFilterOpened = true
                    }, activeCount = activeSiteCount
                )
            }
            // The fourth argument is true only for a loaded account with no passes. A null account
            // gives false, because a null passes value compared with true is false. The error
            // state is passed here whether or not an account is loaded.
            LoadableContent(
                account,
                PlaceholderState,
                Modifier.weight(1f),
                account?.passes?.isEmpty() == true,
                rollCallFilterApplied,
                error = invalidLoginState,
                content = { loadedAccount ->
                    RollCallList(loadedAccount.passes, listState, onSetAccounted, onRollCallPassClick)
                },
                emptyContent = {
                    EmptyRollCall(activeSiteCount = activeSiteCount, onClearFilterClick = onClearFilterClick)
                },
                errorContent = {
                    RollCallError(onRetry = onRefresh)
                },
                onRefresh = onRefresh
            )
        }
        // The account check lets account.sites be read without a null check. The dialog closes
        // only through onDismissRequest, so toggling sites leaves it open.
        if (isFilterOpened && account != null) {
            AppDialog(onDismissRequest = {
                isFilterOpened = false
            }) {
                SiteSelectionContent(
                    sites = account.sites,
                    onSiteSelectionToggled = onSiteSelectionToggled,
                    onClearFilterClick = onClearFilterClick
                )
            }
        }
        // Confirming hides the dialog before onFinishRollCallConfirmed is called. Dismissing only
        // hides it and reports nothing to the caller.
        if (isFinishRollCallDialogShown && account != null) {
            FinishRollCallDialog(
                account.email,
                onConfirm = {
                    isFinishRollCallDialogShown = false
                    onFinishRollCallConfirmed()
                },
                onDismiss = {
                    isFinishRollCallDialogShown = false
                }
            )
        }

        // The error snackbar appears only when an error arrives while an account is already
        // loaded. With a null account, the error reaches the screen only through LoadableContent's
        // error argument.
        if (invalidLoginState != null && account != null) {
            Snackbar(
                genericErrorMessage(invalidLoginState.exception),
                SnackbarType.Error,
                snackbarHostState = snackbarHostState
            )
        }
        // Keying the effect on rollCallEvent restarts it for each new event value. Each handled
        // event calls its own callback first and then onDismissEvent, so the caller can clear the
        // event. Null and any other event type do nothing.
        LaunchedEffect(rollCallEvent) {
            when (rollCallEvent) {
                is RollCallState.RollCallEvent.NotActive -> {
                    onRollCallNotActive()
                    onDismissEvent()
                }
                is RollCallState.RollCallEvent.Finished -> {
                    onRollCallFinished()
                    onDismissEvent()
                }
                else -> Unit
            }
        }
        // The overlay uses the same contentPadding as the Column, so it covers the content area
        // and leaves the bars clear.
        LoadingOverlay(loading, Modifier.padding(contentPadding))
    }

}

/**
 * Wraps BasicTopAppBar with the screen title and an overflow menu holding a single cancel action.
 * The menu's expansion lives only in this composable. When enabled is false, neither the icon nor
 * the menu is composed, so an open menu disappears at once, for example when loading starts.
 */
@Composable
private fun TopAppBar(
    enabled: Boolean, onUpClick: () -> Unit, onCancelRollCallClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    var isMenuExpanded by remember { mutableStateOf(false) }
    BasicTopAppBar(
        modifier = modifier,
        title = {
            Text(text = stringResource(StringsR.string.roll_call))
        },
        onNavigationClick = onUpClick,
        actions = {
            if (enabled) {
                IconButton(
                    onClick = { isMenuExpanded = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
                DropdownMenu(
                    expanded = isMenuExpanded,
                    onDismissRequest = { isMenuExpanded = false },
                    modifier = Modifier.widthIn(min = 200.dp),
                    offset = DpOffset(16.dp, 0.dp)
                ) {
                    // The menu is collapsed before onCancelRollCallClick is called, so it does not
                    // stay open over whatever the cancel request brings up.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(StringsR.string.cancel_roll_call)) },
                        onClick = {
                            isMenuExpanded = false
                            onCancelRollCallClick()
                        }
                    )
                }
            }
        }
    )
}

/**
 * Hosts FinishRollCallContent inside an AppDialog. onDismiss serves both as the dialog's dismiss
 * request and as the content's own dismiss callback, so closing from outside the dialog or from
 * within it has the same effect. The email is passed through unchanged.
 */
@Composable
private fun FinishRollCallDialog(
    email: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppDialog(
        onDismissRequest = onDismiss,
        modifier = modifier
    ) {
        FinishRollCallContent(email, onConfirm, onDismiss)
    }
}

/**
 * Lays out a filter icon, a separator and then one of two filter buttons, chosen by activeCount.
 * Both buttons call the same onFilterClick, which opens the site dialog in RollCallScreen.
 */
@Composable
private fun RollCallFilter(
    onFilterClick: () -> Unit, activeCount: Int,
    modifier: Modifier = Modifier
) {
    // Resources are read from the context because the active label needs getQuantityString, while
    // the inactive label uses plain stringResource.
    val resources: Resources = LocalContext.current.resources
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 28.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(DesignR.drawable.ic_filter),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 24.dp)
                .size(20.dp),
            tint = IconTintColor
        )
        Icon(
            painter = painterResource(IconsR.drawable.ic_separator),
            contentDescription = null,
            modifier = Modifier.padding(end = 16.dp),
            tint = MutedIconColor
        )
        // Any non-zero count selects the active button. A count of 3 is passed both as the plural
        // quantity and as the format argument, producing the plural form with 3 filled in. A count
        // of 0 falls through to the inactive button with its fixed label.
        if (activeCount != 0) {
            val label = resources.getQuantityString(
                StringsR.plurals.active_site_filter, activeCount, activeCount
            )
            ActiveSiteFilterButton(
                DesignR.drawable.ic_filter_active,
                label,
                onFilterClick,
                modifier = Modifier.testTag("activeSiteFilterButton")
            )
        } else {
            InActiveSiteFilterButton(
                DesignR.drawable.ic_filter_inactive,
                stringResource(StringsR.string.site_filter),
                onFilterClick,
                modifier = Modifier.testTag("inActiveSiteFilterButton")
            )
        }
    }
}

/**
 * Draws the filter button in its active state: an accent container and border, with the label
 * placed before a small 12dp trailing icon. Its vertical content padding is 11dp, against 8dp for
 * the inactive variant.
 */
@Composable
private fun ActiveSiteFilterButton(
    iconRes: Int,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.padding(vertical = 8.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = AccentColor
        ),
        border = BorderStroke(1.dp, AccentColor),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 11.dp)
    ) {
        Text(
            text = text, style = TextStyle(
                color = OnAccentColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                platformStyle = defaultPlatformStyle()
            )
        )
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 8.dp)
                .size(12.dp),
            tint = OnAccentColor
        )
    }
}

/**
 * Draws the filter button in its inactive state: the default outlined colours with an
 * outline-coloured border, and the icon leading the label instead of trailing it.
 */
@Composable
private fun InActiveSiteFilterButton(
    iconRes: Int,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.padding(vertical = 8.dp),
        border = BorderStroke(1.dp, OutlineColor),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.padding(end = 14.dp),
            tint = IconTintColor
        )
        Text(
            text = text, style = TextStyle(
                color = SecondaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                platformStyle = defaultPlatformStyle()
            )
        )
    }
}

/**
 * Shows the passes in a LazyColumn driven by the hoisted listState, so the scroll collector in
 * RollCallScreen observes this list.
 */
@Composable
private fun RollCallList(
    passes: ImmutableList<RollCallState.Account.Pass>,
    listState: LazyListState,
    onSetAccounted: (String, Boolean) -> Unit,
    onPassClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        // Each item is keyed by pass id, so item state follows its pass when the list is filtered
        // or reordered. Compose's lazy list rejects duplicate keys, so ids must be unique within
        // passes.
        items(items = passes, key = { it.id }) { pass ->
            RollCallPassItem(pass, onSetAccounted, onPassClick)
        }
    }
}
