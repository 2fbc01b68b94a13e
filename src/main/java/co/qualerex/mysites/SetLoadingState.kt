/*
 * Marks the state as loading and clears any earlier error before a site load.
 */
package co.qualerex.mysites

internal object SetLoadingState : (MySitesState) -> MySitesState {
    override fun invoke(state: MySitesState): MySitesState {
        return state.copy(
            loading = true,
            error = null
        )
    }
}
