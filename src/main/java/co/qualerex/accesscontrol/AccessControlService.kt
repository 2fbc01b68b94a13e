package co.qualerex.accesscontrol

import kotlinx.coroutines.flow.Flow

/** The user's access-control credential (mobile key) and its status. */
interface AccessControlService {
    fun state(): Flow<AccessControlState>

    fun access(): Flow<AccessControlState> = state()
}

/** [credentialId] is null while the user holds no credential. */
data class AccessControlState(
    val credentialId: String? = null,
    val status: StatusBadgeStatus? = null,
)

/** The credential when it is active or still being provisioned; null when there is none in use. */
fun accessControlValue(state: AccessControlState): String? =
    state.credentialId.takeIf { state.status != null && state.status != StatusBadgeStatus.Deactivated }
