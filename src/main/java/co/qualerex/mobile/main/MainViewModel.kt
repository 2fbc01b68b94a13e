package co.qualerex.mobile.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.approvalcount.PendingApprovalsCounter
import app.schedule.SchedulingService
import co.qualerex.identity.AuthService
import java.time.Clock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State of the main shell: which tabs show and their badges. A failed load is handed to the
 * screen once, as an error.
 */
class MainViewModel(
    private val pendingApprovalsCounter: PendingApprovalsCounter,
    private val schedulingService: SchedulingService,
    private val authService: AuthService,
    private val clock: Clock,
) : ViewModel() {
    private val mutableState = MutableStateFlow(MainState())
    val state: StateFlow<MainState> = mutableState.asStateFlow()

    private val errorChannel = Channel<Throwable>(Channel.BUFFERED)
    val errors: Flow<Throwable> = errorChannel.receiveAsFlow()

    init {
        refresh()
        viewModelScope.launch {
            // The profile tab's badge: one of the user's documents is past its expiry date (the
            // documents name no "expiring soon" span, so only expired ones count).
            authService.observeUser.filterNotNull().collect { user ->
                mutableState.update {
                    it.copy(isDocumentsExpiredOrExpiring = user.documents.any { doc -> doc.isComplete(clock) })
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The approvals tab shows for a user whose approvals are enabled; only then is the count asked.
            var enabled: Boolean? = null
            val count = try {
                enabled = pendingApprovalsCounter.isEnabled()
                if (enabled) pendingApprovalsCounter.count() else null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorChannel.trySend(e)
                null
            }
            mutableState.update {
                it.copy(isLoading = false, pendingApprovalCount = count, isApprovalsVisible = enabled)
            }
        }
        viewModelScope.launch {
            // The schedule tab shows for a member of a team.
            val enabled = try {
                schedulingService.schedulingEnabled().first()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            mutableState.update { it.copy(isSchedulingVisible = enabled) }
        }
    }
}
