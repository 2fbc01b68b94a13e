/*
 * Click handler that calls setSecondFlag(false) on the given state and only then runs onConfirm.
 */
package co.qualerex.hostapprovals.hostdetails

import X.MutableState

internal class ConfirmDialog(
    private val onConfirm: () -> Unit,
    private val secondFlag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        secondFlag.setSecondFlag(false)
        onConfirm()
    }
}
