/*
 * Handler that calls setSecondFlag(true) on secondFlag, then setFlag(false) on flag, in that
 * order.
 */
package co.qualerex.hostapprovals.hostdetails

import X.MutableState

internal class DismissDialog(
    private val secondFlag: MutableState<Boolean>,
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        secondFlag.setSecondFlag(true)
        flag.setFlag(false)
    }
}
