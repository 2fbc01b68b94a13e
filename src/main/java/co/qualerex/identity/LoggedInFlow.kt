/*
 * Maps auth states to a logged-in flag. distinctUntilChanged drops repeats, so token changes emit
 * nothing.
 */
package co.qualerex.identity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

fun AuthService.observeLoggedIn(): Flow<Boolean> {
  return observeState.map { state ->
    state is AuthState.LoggedIn
  }.distinctUntilChanged()
}
