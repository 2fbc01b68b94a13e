/*
 * Turns the site's check-in requirements into the list of visitor types to choose from. Creation
 * starts a load. Each refresh reads one snapshot of the requirements, keeps the active types and
 * publishes them; on failure it keeps the last list and adds an error message.
 */
package co.qualerex.visitortypeselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.qualerex.ErrorMessageMapper
import co.qualerex.visitortypeselection.VisitorTypeSelectionState.VisitorType
import co.qualerex.visitortypeselection.VisitorTypeSelectionState.VisitorTypeError
import co.qualerex.visitortypeselection.VisitorTypeSelectionState.VisitorTypeSelectionUiState
import concurrency.rethrowIfCancellation
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import requirements.RequirementsRepository

/** Loads the site's active visitor types, from its check-in requirements, for the user to choose one. */
class VisitorTypeSelectionViewModel(
    private val requirementsRepository: RequirementsRepository,
    private val errorMessageMapper: ErrorMessageMapper,
    private val siteId: String,
) : ViewModel() {

    private val mutableState = MutableStateFlow(VisitorTypeSelectionState())
    val state: StateFlow<VisitorTypeSelectionState> = mutableState

    init {
        refresh()
    }

    fun refresh() {
        // The flag is set before launching, and the last list and error stay shown during the
        // reload.
        mutableState.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            try {
                // first takes a single emission, so later changes to the requirements appear only
                // on the next refresh. For example, three types with one inactive give a list of
                // two.
                val types = requirementsRepository.observeRequirements(siteId).first()
                    .visitorTypes.values
                    .filter { it.isActive }
                    .map { VisitorType(it.id, it.name, it.color) }
                // This is a whole new state, so a success also clears any earlier error.
                mutableState.value = VisitorTypeSelectionState(VisitorTypeSelectionUiState(types.toImmutableList()), false)
            } catch (e: Throwable) {
                rethrowIfCancellation(e)
                mutableState.update { it.copy(isRefreshing = false, error = VisitorTypeError(errorMessageMapper.toMessage(e))) }
            }
        }
    }

    interface Factory {
        fun create(siteId: String): VisitorTypeSelectionViewModel
    }
}
