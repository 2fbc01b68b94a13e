/*
 * Keeps the popUpTo target itself on the back stack.
 */
package app.ui.nav

import androidx.navigation.PopUpToBuilder

object PopUpToConfigurer : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }
}
