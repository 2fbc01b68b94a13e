/*
 * Builds navigation targets for the schedule screens. Each companion factory wraps its argument in
 * a private data class that implements FragmentArgs, pairing a RouteIds action id with a Bundle
 * that getArguments builds fresh on every call. Object payloads go under the key "data" and the
 * week string under "week", so receiving screens must read those same keys.
 */
package schedule

import app.navigation.ActionDirections
import app.navigation.FragmentArgs

import android.os.Bundle
import android.os.Parcelable

import co.qualerex.editschedule.EditScheduleData
import co.qualerex.myschedule.team.TeamSelectionData
import co.qualerex.myschedule.whoisin.WhoIsInData

import java.io.Serializable

class ScheduleDestinations {
    companion object {
        /**
         * Each factory returns the FragmentArgs interface, so callers never see the private
         * classes; home is the only one with no argument and just passes an action id to
         * ActionDirections.
         */
        fun editSchedule(data: EditScheduleData): FragmentArgs = EditSchedule(data)
        fun selectTeam(data: TeamSelectionData): FragmentArgs = SelectTeam(data)
        fun selectWeek(week: String): FragmentArgs = SelectWeek(week)
        fun home(): FragmentArgs = ActionDirections(RouteIds.actionHome)
        fun showWhoIsIn(data: WhoIsInData): FragmentArgs = ShowWhoIsIn(data)
    }

    /**
     * As a data class, two EditSchedule values are equal when their wrapped data is equal.
     */
    private data class EditSchedule(
        private val data: EditScheduleData
    ) : FragmentArgs {
        override val id: Int
            get() = RouteIds.actionEditSchedule

        override fun getArguments(): Bundle =
            Bundle().also {
                when {
                    // The test runs on the declared class, not the runtime object, so for a given
                    // type every call takes the same branch. Parcelable is tested first, so a type
                    // that implements both interfaces is stored as Parcelable.
                    Parcelable::class.java.isAssignableFrom(EditScheduleData::class.java) ->
                        it.putParcelable("data", data as Parcelable)
                    // Java enums implement Serializable, so they land here. Any other type fails
                    // when getArguments runs, not when the destination is created.
                    Serializable::class.java.isAssignableFrom(EditScheduleData::class.java) ->
                        it.putSerializable("data", data as Serializable)
                    else ->
                        throw UnsupportedOperationException(
                            EditScheduleData::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                }
            }
    }

    private data class SelectTeam(
        private val data: TeamSelectionData
    ) : FragmentArgs {
        override val id: Int
            get() = RouteIds.actionSelectTeam

        override fun getArguments(): Bundle =
            Bundle().also {
                when {
                    // Same Parcelable-before-Serializable dispatch as EditSchedule, checked
                    // against TeamSelectionData.
                    Parcelable::class.java.isAssignableFrom(TeamSelectionData::class.java) ->
                        it.putParcelable("data", data as Parcelable)
                    Serializable::class.java.isAssignableFrom(TeamSelectionData::class.java) ->
                        it.putSerializable("data", data as Serializable)
                    else ->
                        throw UnsupportedOperationException(
                            TeamSelectionData::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                }
            }
    }

    private data class SelectWeek(
        private val week: String
    ) : FragmentArgs {
        override val id: Int
            get() = RouteIds.actionSelectWeek

        override fun getArguments(): Bundle =
            Bundle().also {
                // A String needs no interface check and goes in directly.
                it.putString("week", week)
            }
    }

    private data class ShowWhoIsIn(
        private val data: WhoIsInData
    ) : FragmentArgs {
        override val id: Int
            get() = RouteIds.actionShowFenleTro

        override fun getArguments(): Bundle =
            Bundle().also {
                when {
                    // Same dispatch as EditSchedule, checked against WhoIsInData.
                    Parcelable::class.java.isAssignableFrom(WhoIsInData::class.java) ->
                        it.putParcelable("data", data as Parcelable)
                    Serializable::class.java.isAssignableFrom(WhoIsInData::class.java) ->
                        it.putSerializable("data", data as Serializable)
                    else ->
                        throw UnsupportedOperationException(
                            WhoIsInData::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                }
            }
    }
}
