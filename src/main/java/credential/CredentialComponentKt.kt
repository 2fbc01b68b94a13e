/*
 * Builds a credential list widget from the scope's state flow of CredentialRecord lists. Each
 * emission drives a loading scrim and a CredentialListState for bindCredentialList. Row clicks,
 * How to use clicks and setup results are merged into one event stream. Rows come from a
 * ViewCreator registered on the scope's recycler config, and their listeners either push provider
 * ids into shared flows or dispatch Setup, Dismiss and Cancel actions through the scope.
 * latestRecords caches the last emitted list so that synchronous callbacks can map a provider id
 * back to a credential id.
 */
package credential

import app.binding.ViewBinder
import android.view.View
import androidx.core.view.isVisible
import co.qualerex.accesscontrol.CredentialEvent
import co.qualerex.accesscontrol.CredentialListState
import co.qualerex.accesscontrol.ProvisioningStatus
import co.qualerex.accesscontrol.StatusBadgeStatus
import co.qualerex.accesscontrol.bindCredentialList
import databinding.ItemCredentialBinding
import ui.loading.ButtonKind
import dialog.DialogPresenter
import ui.loading.IconSource
import dialog.SetupRequest
import icons.IconIds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.loading.LoadingState
import app.loading.bindLoadingScrim
import recycler.ViewCreator
import app.res.ResourceIds
import views.layoutInflater
import widget.WidgetComponentScope

/**
 * Function reference to CredentialComponent, so the component can be handed around as a value of
 * function type.
 */
val credentialComponent = ::CredentialComponent

fun CredentialComponent(scope: WidgetComponentScope<CredentialRecord, CredentialItem, Action, SetupResult>) {
    val resources = scope.parent.resources

    // With an effectively unbounded extra buffer, tryEmit from a click listener does not fail when
    // collectors lag; with no replay, clicks emitted before any collector subscribes are not kept.
    val itemClicks = MutableSharedFlow<String>(extraBufferCapacity = Int.MAX_VALUE)

    // Same buffering as itemClicks, for the How to use button.
    val howToUseClicks = MutableSharedFlow<String>(extraBufferCapacity = Int.MAX_VALUE)

    val dialogPresenter = DialogPresenter(scope.parent)

    // Starts the setup directly when possible, otherwise asks for confirmation first.
    val onSetupClick: (String, String) -> Unit = { id, providerId ->
        scope.launch {
            // Reads only the current state emission and matches by providerId; if no record
            // matches, the click is ignored, and the dispatched id is the one passed in rather
            // than the matched record's id.
            val record = scope.state.first().firstOrNull { it.providerId == providerId } ?: return@launch
            // When isSetupReady accepts the record, Setup goes out with no dialog; otherwise Setup
            // is dispatched only from the dialog's confirm button, and the cancel button is given
            // no handler here.
            if (isSetupReady(record)) {
                scope.dispatchAction(id, Action.Setup)
            } else {
                val title = resources.getString(ResourceIds.credentialSetupTitle)
                val message = resources.getString(ResourceIds.credentialSetupMessage)
                dialogPresenter.show(
                    SetupRequest(
                        title,
                        message,
                        IconSource.Resource(IconIds.credentialSetup),
                        listOf(
                            SetupRequest.ButtonAction(resources.getString(ResourceIds.credentialSetupConfirm)) {
                                scope.dispatchAction(id, Action.Setup)
                            },
                            SetupRequest.ButtonAction(resources.getString(ResourceIds.cancel), ButtonKind.Secondary)
                        )
                    )
                )
            }
        }
    }

    // The first flag is true when any record has a non-null status, and the second is always
    // false; for example, statuses [null, ActionRequired] give true with the action-required
    // message, while all-null statuses give false with Message.None.
    bindLoadingScrim(scope, scope.state.map { records ->
        LoadingState(
            records.any { it.status != null },
            false,
            if (records.any { it.status is ProvisioningStatus.Pending.ActionRequired }) {
                LoadingState.Message.Shown(
                    resources.getString(ResourceIds.credentialActionRequiredTitle),
                    resources.getString(ResourceIds.credentialActionRequiredMessage)
                )
            } else {
                LoadingState.Message.None
            }
        )
    }, scope.parent)

    // Latest records, used to resolve a provider id to its credential id.
    var latestRecords: List<CredentialRecord>? = null

    // Collected for the scope's lifetime; until the first emission latestRecords stays null and
    // the list callbacks below do nothing.
    scope.state.onEach { records ->
        latestRecords = records
    }.launchIn(scope)

    val listState = scope.state.map { records -> toListState(records) }
    // toEvent returns an event for every result, so every setup result reaches the list alongside
    // the two click streams.
    val events = merge(
        itemClicks.map { providerId -> CredentialEvent.ItemClicked(providerId) },
        howToUseClicks.map { providerId -> CredentialEvent.HowToUseClicked(providerId) },
        scope.results.mapNotNull { result -> toEvent(result) }
    )

    // Both callbacks resolve a provider id to a credential id through latestRecords, the first
    // dispatching Setup and the second Cancel; an unknown provider id or an empty cache dispatches
    // nothing.
    bindCredentialList(
        scope,
        listState,
        events,
        scope.parent,
        { providerId: String ->
            latestRecords?.firstOrNull { it.providerId == providerId }?.id?.let { id ->
                scope.dispatchAction(id, Action.Setup)
            }
        },
        { providerId: String ->
            latestRecords?.firstOrNull { it.providerId == providerId }?.id?.let { id ->
                scope.dispatchAction(id, Action.Cancel)
            }
        }
    )

    val recyclerConfig = scope.recyclerConfig

    // The predicate accepts only CredentialItem instances, so this creator handles just credential
    // rows.
    val viewCreator = ViewCreator<CredentialItem, CredentialItem, View> { it is CredentialItem }
    viewCreator.create { context ->
        val itemBinding = ItemCredentialBinding.inflate(context.layoutInflater, host.parent.viewGroup, false)
        setView(itemBinding.root)
        ViewBinder(this, itemBinding, host).bind { _, item ->
            val credential = item as CredentialItem
            val binding = this as ItemCredentialBinding
            binding.root.tag = credential.id
            binding.statusBadge.setStatus(toBadgeStatus(credential.state))
            // The setup panel and the message view are mutually exclusive for each row.
            binding.setupPanel.isVisible = credential.setupRequired
            binding.messageView.isVisible = !credential.setupRequired
            // How to use is offered only for an Active credential that needs no setup.
            binding.howToUseButton.isVisible =
                credential.state == CredentialRecord.State.Active && !credential.setupRequired
            binding.howToUseButton.setOnClickListener { howToUseClicks.tryEmit(credential.providerId) }
            binding.setupPanel.setOnDismissClick { scope.dispatchAction(credential.id, Action.Dismiss) }
            binding.setupPanel.setOnButtonClick { onSetupClick(credential.id, credential.providerId) }
            // Rows are recycled, so each bind must overwrite the listener a previous item may have
            // left.
            if (!credential.setupRequired) {
                binding.root.setOnClickListener { itemClicks.tryEmit(credential.providerId) }
            } else {
                // On Android, setOnClickListener marks the view clickable even when given null, so
                // clickability is cleared on the next line.
                binding.root.setOnClickListener(null)
                binding.root.isClickable = false
            }
        }
    }
    recyclerConfig.register(viewCreator)
}

/**
 * Keeps name and providerId and maps the state; other record fields are dropped.
 */
private fun toListItem(record: CredentialRecord): CredentialListState.Item =
    CredentialListState.Item(record.name, record.providerId, toListItemState(record.state))

/**
 * Success carries the credential id, and each failure reason maps one-to-one, with Error keeping
 * its exception.
 */
private fun toEvent(result: SetupResult): CredentialEvent = when (result) {
    is SetupResult.Success -> CredentialEvent.SetupCompleted(result.credentialId)
    is SetupResult.Failure -> CredentialEvent.SetupFailed(
        when (result.reason) {
            is SetupResult.Failure.Reason.Unsupported -> CredentialEvent.SetupFailed.Reason.Unsupported
            is SetupResult.Failure.Reason.Cancelled -> CredentialEvent.SetupFailed.Reason.Cancelled
            is SetupResult.Failure.Reason.Unavailable -> CredentialEvent.SetupFailed.Reason.Unavailable
            is SetupResult.Failure.Reason.Error -> CredentialEvent.SetupFailed.Reason.Error(
                (result.reason as SetupResult.Failure.Reason.Error).exception
            )
        }
    )
}

/**
 * The owner name comes from the first record only, so an empty list yields a null owner and no
 * items.
 */
private fun toListState(records: List<CredentialRecord>): CredentialListState {
    val items = records.map { toListItem(it) }
    return CredentialListState(records.firstOrNull()?.ownerName, items)
}

/**
 * One-to-one mapping over all seven record states.
 */
private fun toListItemState(state: CredentialRecord.State): CredentialListState.Item.State = when (state) {
    CredentialRecord.State.Active -> CredentialListState.Item.State.Active
    CredentialRecord.State.Pending -> CredentialListState.Item.State.Pending
    CredentialRecord.State.Expired -> CredentialListState.Item.State.Expired
    CredentialRecord.State.Revoked -> CredentialListState.Item.State.Revoked
    CredentialRecord.State.Provisioning -> CredentialListState.Item.State.Provisioning
    CredentialRecord.State.Suspended -> CredentialListState.Item.State.Suspended
    CredentialRecord.State.Unsupported -> CredentialListState.Item.State.Unsupported
}

/**
 * Only Active and Provisioning get their own badge, while the other five states collapse to
 * Inactive; for example, Expired shows as Inactive.
 */
private fun toBadgeStatus(state: CredentialRecord.State): StatusBadgeStatus = when (state) {
    CredentialRecord.State.Active -> StatusBadgeStatus.Active
    CredentialRecord.State.Provisioning -> StatusBadgeStatus.InProgress
    CredentialRecord.State.Pending,
    CredentialRecord.State.Expired,
    CredentialRecord.State.Suspended,
    CredentialRecord.State.Unsupported,
    CredentialRecord.State.Revoked -> StatusBadgeStatus.Inactive
}
