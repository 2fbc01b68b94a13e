package co.qualerex.identity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The id of the logged-in user each time it changes; null while no one is logged in. */
fun AuthService.sessionChanges(): Flow<String?> =
    observeState.map { (it as? AuthState.LoggedIn)?.user?.id }.distinctUntilChanged()
