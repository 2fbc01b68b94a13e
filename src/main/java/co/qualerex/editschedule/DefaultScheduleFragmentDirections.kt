package co.qualerex.editschedule

import android.os.Bundle
import navigation.ActionIds

/**
 * The private constructor leaves `create` as the only way to build this action.
 */
class DefaultScheduleFragmentDirections private constructor() {
    private data class DefaultSchedule(
        val teamId : String
    ) : J1.t_2 {
        override fun a(): Int = ActionIds.defaultSchedule
        override fun getArguments() : Bundle {
            val result = Bundle()
            // The key "teamId" must match the name the destination reads its argument under.
            result.putString("teamId", this.teamId)
            return result
        }
    }

    companion object {
        fun create(
            teamId: String
        ): J1.t_2 {
            return DefaultSchedule(
                teamId
            )
        }
    }
}
