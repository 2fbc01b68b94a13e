/*
 * Turns an auth source's state flow into a checked-in flag: a wrapping collector maps each state
 * to true only for LoggedIn, and repeated values are dropped.
 */
package app.pass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

public fun AuthSource.checkedInFlow(): Flow<Boolean> {
    // authState() is called once, when checkedInFlow is called, and every collector of the
    // returned flow collects that same flow.
    val authFlow = authState()

    // For example, LoggedOut followed by Unauthenticated maps to false and false, so only one
    // false is emitted.
    return object : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            authFlow.collect(CheckedInCollector(collector))
        }
    }.distinctUntilChanged()
}

private class CheckedInCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        collector.emit(
            when (value) {
                is AuthState.LoggedIn -> true
                else -> false
            }
        )
    }
}
