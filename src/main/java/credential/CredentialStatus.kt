/*
 * Maps Longitude credential states onto CredentialRecord statuses and turns a record into list
 * items. The status extension translates each state. isFinished sorts a record's lastStatus into
 * finished or not. toItemFlow reads the record's status and hidden flag, then emits one
 * CredentialItem.
 */
package credential

import co.qualerex.accesscontrol.Longitude
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import app.widget.ModelRegistry

/**
 * True for Ready, Selected, Available and Failed; Setup, Pending and Unavailable count as
 * unfinished.
 */
val CredentialRecord.isFinished: Boolean
    get() = when (lastStatus) {
        CredentialRecord.Status.Ready,
        CredentialRecord.Status.Selected,
        CredentialRecord.Status.Available,
        CredentialRecord.Status.Failed, -> true

        CredentialRecord.Status.Setup,
        CredentialRecord.Status.Pending,
        CredentialRecord.Status.Unavailable, -> false
    }

fun CredentialRecord.toItemFlow(
    context: ModelRegistry,
): Flow<CredentialItem> {
    // The setup panel is only shown for visible records whose status is past setup and pending.
    val setupPanelVisible = !hidden && when (status) {
        is CredentialRecord.Status.Available,
        is CredentialRecord.Status.Unavailable,
        is CredentialRecord.Status.Failed,
        is CredentialRecord.Status.Selected,
        is CredentialRecord.Status.Ready, -> true

        is CredentialRecord.Status.Setup,
        is CredentialRecord.Status.Pending, -> false
    }
    // The flow emits this single item and completes, so collectors see no later changes to the
    // record.
    return flowOf(
        CredentialItem(
            id = id,
            providerId = providerId,
            status = status,
            isSetupPanelVisible = setupPanelVisible,
        ),
    )
}

/**
 * Each state maps to one status, e.g. Denied becomes Available and Granted becomes Selected; with
 * no else branch, a new state must be added here.
 */
val Longitude.CredentialState.status: CredentialRecord.Status
    get() = when (this) {
        is Longitude.CredentialState.Loading -> CredentialRecord.Status.Setup
        is Longitude.CredentialState.Idle -> CredentialRecord.Status.Pending
        is Longitude.CredentialState.Denied -> CredentialRecord.Status.Available
        is Longitude.CredentialState.Disabled -> CredentialRecord.Status.Unavailable
        is Longitude.CredentialState.Failed -> CredentialRecord.Status.Failed
        is Longitude.CredentialState.Granted -> CredentialRecord.Status.Selected
    }
