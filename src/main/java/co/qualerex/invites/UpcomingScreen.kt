/*
 * Renders the upcoming-invites screen: a scaffold whose content is handed to
 * asyncListWithPlaceholder, which receives placeholder rows, the loaded list and an error section
 * for the loading, loaded and failed states. Tapping an invite starts a swipe action on one shared
 * action state, which the SwipeActionsSheet also reads. The check-in callback runs only as that
 * swipe's completion. An error that arrives while invites are already loaded is reported in a
 * snackbar. Private helpers turn the controller's view models into card items and swipe-action
 * items.
 */
package co.qualerex.invites

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import card.InviteCard
import card.InviteCardItem
import card.InviteTitle
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.compose.snackbar.SnackbarType
import co.qualerex.invites.ErrorSection
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import org.threeten.extra.Interval
import placeholder.asyncListWithPlaceholder
import resources.R
import scaffold.AppScaffold as Scaffold
import app.snackbar.Snackbar
import swipe.SwipeActions
import swipe.SwipeActionsSheet
import swipe.rememberMutableActionState
import java.time.Instant

@Composable
public fun UpcomingScreen(
    invites: ImmutableList<ExitSiteDialogController.SignatureViewModelFactory>?,
    checkInState: ExitSiteDialogController.ActionState?,
    isLoading: Boolean,
    error: ExitSiteDialogController.ErrorState?,
    onRefresh: () -> Unit,
    onUpClick: () -> Unit,
    onCheckIn: (InviteCardItem) -> Unit,
    onCheckOut: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same host survives recomposition; it is shared by the Scaffold and the
    // error Snackbar.
    val snackbarHostState = remember { SnackbarHostState() }
    // Recomputed on every recomposition; a null checkInState, or one with no current action, maps
    // to an ActionState whose item is null.
    val mappedCheckInState = toActionState(checkInState)
    // This single state object links taps in the list with the sheet drawn after the Scaffold.
    val actionState = rememberMutableActionState(mappedCheckInState)
    Scaffold(
        title = InviteTitle.upcoming(),
        modifier = modifier,
        onUpClick = onUpClick,
        snackbarHostState = snackbarHostState,
        contentWindowInsets = WindowInsets.systemBars,
        content = { padding ->
            asyncListWithPlaceholder(
                loadedData = invites,
                placeholder = upcomingInvites,
                modifier = Modifier.padding(padding).fillMaxWidth(),
                isLoading = isLoading,
                error = error,
                content = { invites ->
                    InviteItemList(
                        invites = invites,
                        onInviteClick = { invite ->
                            // Check-in only proceeds once the swipe action is confirmed
                            actionState.swipe(toMenuItem(invite)) {
                                // The invite captured at tap time is converted only when the swipe
                                // completes, so the card item reflects the invite that was tapped.
                                onCheckIn(toCardItem(invite))
                            }
                        }
                    )
                },
                errorContent = { error ->
                    ErrorSection(error.message, onRefresh, Modifier.fillMaxWidth())
                },
                onRefresh = onRefresh
            )
            if ((error != null) && (invites != null)) {
                // Both conditions are required: with an error and no loaded invites, errorContent
                // receives the error instead, so the snackbar only covers failures while existing
                // data is still on screen.
                Snackbar(
                    message = stringResource(R.string.invites_error),
                    snackbarHostState = snackbarHostState,
                    type = SnackbarType.Error
                )
            }
        }
    )
    // Placed after the Scaffold rather than inside its content, so the sheet is composed
    // regardless of the list's loading or error state.
    SwipeActionsSheet(
        state = actionState,
        onCheckOut = onCheckOut
    )
}

@Composable
private fun InviteItemList(
    invites: ImmutableList<ExitSiteDialogController.SignatureViewModelFactory>,
    onInviteClick: (ExitSiteDialogController.SignatureViewModelFactory) -> Unit
) {
    // Keys come from invite ids, so ids must be unique within the list; duplicate keys make
    // LazyColumn throw. The placeholder ids "0" to "19" meet this. A null contentType puts every
    // row in one reuse group.
    LazyColumn(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        contentPadding = PaddingValues(vertical = 8.dp)
    ) { items(
            items = invites,
            key = { it.id },
            contentType = { null }
        ) { invite ->
            InviteCard(
                invite.id,
                invite.interval,
                invite.title,
                invite.subtitle,
                invite.location,
                invite.color,
                invite.status,
                invite.note,
                { onInviteClick(invite) }
            )
        }
    }
}

// Placeholder items shown by the list while the real invites load.
private val upcomingInvites = List(20) { index->
    ExitSiteDialogController.SignatureViewModelFactory(
        index.toString(),
        Interval.of(Instant.EPOCH, Instant.EPOCH),
        index.toString(),
        "XXXXXXX",
        "XXXXXXXXXXXXXXXXXXXXXXX",
        "1",
        "1",
        "XXXXXXXX",
        VisitorTypeColor.Default,
        null,
        "XXXXXXXXXXX"
    )
}.toImmutableList()

/**
 * Keeps only id, visitorId, title, visitorTypeId, companyId and the interval (as schedule).
 * Display-only fields such as subtitle, location, color, status and note are dropped.
 */
private fun toCardItem(invite: ExitSiteDialogController.SignatureViewModelFactory) =
    InviteCardItem(
        id            = invite.id,
        visitorId     = invite.visitorId,
        title         = invite.title,
        visitorTypeId = invite.visitorTypeId,
        companyId     = invite.companyId,
        schedule      = invite.interval
    )

/**
 * Builds the item from the controller's current action the same way toMenuItem builds one from a
 * tapped invite, with visitorId as icon, title as color and no actionItem.
 */
private fun toActionState(state: ExitSiteDialogController.ActionState?) =
    SwipeActions.ActionState(
        item = state?.current?.let { action ->
            SwipeActions.UserActionItem(
                icon       = action.visitorId,
                color      = action.title,
                actionItem = null
            )
        })

/**
 * Used only as the item passed to actionState.swipe when an invite is tapped.
 */
private fun toMenuItem(invite: ExitSiteDialogController.SignatureViewModelFactory) = SwipeActions.UserActionItem(
    icon       = invite.visitorId,
    color      = invite.title,
    actionItem = null
)
