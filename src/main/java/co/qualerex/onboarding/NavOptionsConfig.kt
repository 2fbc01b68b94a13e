/*
 * Builds the navigation options used when leaving login: the default navigation UI animations for
 * all four transitions, plus a popUpTo of the onboarding graph. Both are passed to the builders as
 * function references.
 */
package co.qualerex.onboarding

import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import navigation.R

object NavOptionsConfig {
    fun configureOptions(options: NavOptionsBuilder) {
        options.anim(NavAnimationsConfig::configureAnimations)
        // Because inclusive is true, the onboarding graph's own entry is popped along with
        // everything above it.
        options.popUpTo(
            R.id.onboarding_graph,
            PopUpToInclusive::configurePopUp,
        )
    }

    object NavAnimationsConfig {
        fun configureAnimations(anim: AnimBuilder) {
            anim.enter = androidx.navigation.ui.R.animator.nav_default_enter_anim
            anim.exit = androidx.navigation.ui.R.animator.nav_default_exit_anim
            anim.popEnter = androidx.navigation.ui.R.animator.nav_default_pop_enter_anim
            anim.popExit = androidx.navigation.ui.R.animator.nav_default_pop_exit_anim
        }
    }

    object PopUpToInclusive {
        fun configurePopUp(popUpTo: PopUpToBuilder) { popUpTo.inclusive = true }
    }
}
