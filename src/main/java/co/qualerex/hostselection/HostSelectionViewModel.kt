/*
 * Combines a site's requirements with a search query into the host list the selection screen
 * shows. Requirements become hosts through hostsFor, are wrapped in a Result, and are combined
 * with each query change. stateIn collects eagerly in viewModelScope, so loading starts when the
 * view model is built.
 */
package co.qualerex.hostselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.qualerex.checkin.CheckInRequirements2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import requirements.RequirementsRepository

/**
 * The hosts of a site that a visitor type may choose, narrowed by the search query (first or last
 * name, or the full name, in any case). Host groups excluded for the visitor type are left out.
 */
class HostSelectionViewModel(
    requirementsRepository: RequirementsRepository,
    siteId: String,
    private val visitorTypeId: String,
) : ViewModel() {

    data class Host(val id: String, val firstName: String, val lastName: String, val groupName: String, val avatar: okhttp3.HttpUrl?)

    data class State(val isLoading: Boolean = true, val query: String = "", val hosts: List<Host> = emptyList(), val error: Throwable? = null)

    private val query = MutableStateFlow("")

    /**
     * catch emits the failure and then ends the flow, so after an error no further requirements
     * arrive and later queries keep filtering that last failure.
     */
    private val hosts = requirementsRepository.observeRequirements(siteId)
        .map { Result.success(it.hostsFor(visitorTypeId)) }
        .catch { emit(Result.failure(it)) }

    val state: StateFlow<State> = combine(hosts, query) { result, query ->
        State(
            isLoading = false,
            query = query,
            hosts = result.getOrDefault(emptyList()).filter { it.matches(query) },
            error = result.exceptionOrNull(),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    fun search(text: String) {
        query.value = text
    }

    private fun Host.matches(query: String): Boolean {
        // Example: the query " Ann Lee " becomes "ann lee", which matches Ann Leeds; a blank query
        // matches every host.
        val words = query.trim().lowercase()
        return words.isEmpty() || "$firstName $lastName".lowercase().contains(words) ||
            lastName.lowercase().startsWith(words)
    }

    interface Factory {
        fun create(siteId: String, visitorTypeId: String): HostSelectionViewModel
    }
}

internal fun CheckInRequirements2.hostsFor(visitorTypeId: String): List<HostSelectionViewModel.Host> {
    // A group is hidden only by an exclusion for this visitor type whose shouldShowHostGroup is
    // false; for example, an exclusion (v1, g2, false) hides g2 for v1 alone. A host in two
    // visible groups appears once per group.
    val hidden = hostGroupVisitorTypeExclusions
        .filter { it.visitorTypeId == visitorTypeId && !it.shouldShowHostGroup }
        .map { it.hostGroupId }
        .toSet()
    return hostGroups.filter { it.id !in hidden }.flatMap { group ->
        group.hosts.map { HostSelectionViewModel.Host(it.id, it.firstName, it.lastName, group.name, it.photoUrl) }
    }
}
