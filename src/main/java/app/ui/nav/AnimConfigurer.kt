/*
 * Supplies the enter, exit, pop-enter and pop-exit animation resources that tab navigation uses in
 * its navigation options.
 */
package app.ui.nav

import androidx.navigation.AnimBuilder

object AnimConfigurer : (AnimBuilder) -> Unit {
    override fun invoke(anim: AnimBuilder) {
        anim.enter = transitions.R.anim.nav_enter
        anim.exit = transitions.R.anim.nav_exit
        anim.popEnter = transitions.R.anim.nav_pop_enter
        anim.popExit = transitions.R.anim.nav_pop_exit
    }
}
