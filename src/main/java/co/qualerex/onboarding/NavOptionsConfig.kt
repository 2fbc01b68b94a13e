package co.qualerex.onboarding

import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import navigation.R

object NavOptionsConfig {
    fun configureOptions(options: NavOptionsBuilder) {
        options.anim(NavAnimationsConfig::configureAnimations)
        // The inclusive pop removes the onboarding graph itself and everything above it, so Back
        // after login does not return to these screens.
        options.popUpTo(
            R.id.onboarding_graph,
            PopUpToInclusive::configurePopUp,
        )
    }

    object NavAnimationsConfig {
        fun configureAnimations(anim: AnimBuilder) {
            anim.enter = M1.g_2.a
            anim.exit = M1.g_2.b
            anim.popEnter = M1.g_2.c
            anim.popExit = M1.g_2.d
        }
    }

    object PopUpToInclusive {
        fun configurePopUp(popUpTo: PopUpToBuilder) { popUpTo.inclusive = true }
    }
}
