package co.qualerex.approvals

import kotlinx.coroutines.flow.Flow

/** The host's approvals, pending and past. */
interface ApprovalsUseCase {
    fun observe(): Flow<Approvals>
}
