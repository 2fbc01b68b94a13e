/*
 * Builds navigation directions that carry only the default action id and no arguments.
 */
package app.actions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ActionsHolder {

    companion object {

        fun toAction(): NavDirections = ActionOnlyNavDirections(ActionKeys.DEFAULT_ACTION)
    }
}
