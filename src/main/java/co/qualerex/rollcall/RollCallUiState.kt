package co.qualerex.rollcall

import co.qualerex.rollcall.service.PassData
import co.qualerex.rollcall.service.SiteData
import kotlinx.collections.immutable.ImmutableList

/** The roll call view model's state: the loaded roll call, the search query, and how loading and finishing went. */
data class RollCallUiState(
    val content: RollCallContent? = null,
    val query: String = "",
    val isLoading: Boolean = true,
    val isFinished: Boolean = false,
    val error: LoadError? = null,
    val finishState: FinishState? = null,
) {
    data class RollCallContent(
        val email: String,
        val items: ImmutableList<RollCallState.Account.Pass>,
        val checkIns: ImmutableList<RollCallState.Account.Site>,
    )

    data class LoadError(val exception: Exception)

    sealed interface FinishState {
        /** The roll call was finished and its report sent. */
        object Success : FinishState

        /** There is no active roll call. */
        object NotLoaded : FinishState
    }
}

internal fun PassData.toUiModel() = RollCallState.Account.Pass(
    id = id,
    firstName = firstName,
    lastName = lastName,
    photoUrl = photoUrl,
    siteId = siteId,
    siteName = siteName,
    visitorTypeName = visitorTypeName,
    isAccounted = isAccounted,
)

internal fun SiteData.toUiModel() = RollCallState.Account.Site(id = id, name = name, isSelected = isSelected)
