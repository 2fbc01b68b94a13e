/*
 * Same steps as ValueChangeAndHide: forward the text to onValueChange, then call setFlag(false) on
 * the held state.
 */
package co.qualerex.hostapprovals.hostdetails

import X.MutableState

internal class ValueChangeAndHideSecond(
    private val onValueChange: (String) -> Unit,
    private val flag: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(it: String) {
        onValueChange(it)
        flag.setFlag(false)
    }
}
