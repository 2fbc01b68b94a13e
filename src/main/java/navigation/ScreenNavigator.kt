package navigation

import kotlinx.coroutines.flow.MutableStateFlow

class ScreenNavigator private constructor() {
    /**
     * A screen as it is open: its arguments and its state, which its view model writes and its
     * view shows.
     */
    class Handle<S : Screen, T>(val screen: S, initialState: T) {
        val state = MutableStateFlow(initialState)
    }
}
