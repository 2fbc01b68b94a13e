/*
 * Singleton factory that returns a new mutable boolean state starting at false; each call creates
 * a separate state object, so no two callers share one.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object FlagStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
