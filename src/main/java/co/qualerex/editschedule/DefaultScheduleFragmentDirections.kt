/*
 * Builds the navigation action to the default-schedule screen: create wraps a team id in a private
 * NavDirections whose action id is ActionIds.defaultSchedule and whose arguments carry that id
 * under "teamId".
 */
package co.qualerex.editschedule

import android.os.Bundle
import androidx.navigation.NavDirections
import navigation.ActionIds

class DefaultScheduleFragmentDirections private constructor() {
    private data class DefaultSchedule(
        val teamId : String
    ) : NavDirections {
        override val actionId: Int = ActionIds.defaultSchedule
        /**
         * Each read builds a new Bundle, so changes a caller makes to one copy do not reach later
         * reads.
         */
        override val arguments: Bundle
            get() {
            val result = Bundle()
            result.putString("teamId", this.teamId)
            return result
        }
    }

    companion object {
        fun create(
            teamId: String
        ): NavDirections {
            return DefaultSchedule(
                teamId
            )
        }
    }
}
