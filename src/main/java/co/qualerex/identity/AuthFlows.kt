/*
 * Exposes the auth service's state flow through a plain function.
 */
package co.qualerex.identity

import kotlinx.coroutines.flow.Flow

object AuthFlows {
  fun observeAuthState(authService: AuthService): Flow<AuthState> = authService.observeState
}
