/*
 * Companion factories each wrap one RowIds row id in ActionDirections and return it as navigation
 * arguments.
 */
package co.qualerex.onboarding

import app.ids.RowIds
import app.navigation.ActionDirections
import app.navigation.FragmentArgs

class OnboardingMessages {
    companion object {
        fun actionButton(): FragmentArgs = ActionDirections(RowIds.rowActionButton)
        fun badge(): FragmentArgs = ActionDirections(RowIds.rowBadge)
    }
}
