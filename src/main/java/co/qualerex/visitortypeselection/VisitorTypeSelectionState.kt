package co.qualerex.visitortypeselection

import co.qualerex.domain.VisitorTypeColor
import kotlinx.collections.immutable.ImmutableList

/** The visitor type choice: the site's active types once loaded, whether a load runs, and its error. */
data class VisitorTypeSelectionState(
    val uiState: VisitorTypeSelectionUiState? = null,
    val isRefreshing: Boolean = true,
    val error: VisitorTypeError? = null,
) {
    data class VisitorTypeSelectionUiState(val visitorTypes: ImmutableList<VisitorType>)

    data class VisitorType(val id: String, val name: String, val color: VisitorTypeColor)

    data class VisitorTypeError(val message: String)
}
