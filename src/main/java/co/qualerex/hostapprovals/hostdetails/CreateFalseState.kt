/*
 * Lambda object; each invoke returns the result of a new mutableStateOf(false) call.
 */
package co.qualerex.hostapprovals.hostdetails

import X.MutableState
import X.mutableStateOf

internal object CreateFalseState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
