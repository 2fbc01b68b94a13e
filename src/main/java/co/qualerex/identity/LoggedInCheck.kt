/*
 * Suspends for the first auth state. Unknown or LoggedOut yield false.
 */
package co.qualerex.identity

import kotlinx.coroutines.flow.first

suspend fun isLoggedIn(authService: AuthService): Boolean {
  return authService.observeState.first() is AuthState.LoggedIn
}
