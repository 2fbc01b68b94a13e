/*
 * Loads the venue's places once when created and, on each selection, streams routes to the chosen
 * place into state that the screen handle owns. Failures on either path, other than plain
 * cancellation, end loading and leave a message in that state.
 */
package wayfinding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.qualerex.pointr.PointrNavigator
import co.qualerex.pointr.PointrNavigator.Destination
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.Screen
import navigation.ScreenNavigator

/** Lists the venue's places; a chosen one is routed to from the user's position as it changes. */
class WayfindingViewModel(
    private val navigator: PointrNavigator,
    private val handle: ScreenNavigator.Handle<Screen.Wayfinding, WayfindingState>,
) : ViewModel() {

    fun interface Factory {
        fun create(handle: ScreenNavigator.Handle<Screen.Wayfinding, WayfindingState>): WayfindingViewModel
    }

    val state: StateFlow<WayfindingState> get() = handle.state

    /**
     * The route collection for the current place, kept so that the next selection can cancel it
     * first.
     */
    private var routing: Job? = null

    init {
        viewModelScope.launch {
            failing { handle.state.update { it.copy(destinations = navigator.destinations(handle.screen.venueId), isLoading = false) } }
        }
    }

    fun select(destination: Destination) {
        routing?.cancel()
        // Clears the previous route and error so nothing from the last place shows while the new
        // route loads.
        handle.state.update { it.copy(destination = destination, route = null, error = null) }
        routing = viewModelScope.launch {
            failing {
                navigator.route(handle.screen.venueId, destination.id).collect { route -> handle.state.update { it.copy(route = route) } }
            }
        }
    }

    private suspend fun failing(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            // Plain cancellation, as from a newer selection or the ViewModel being cleared, is
            // rethrown to end the coroutine. A timeout is reported like any other failure.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            handle.state.update { it.copy(isLoading = false, error = e.message ?: e.toString()) }
        }
    }
}
