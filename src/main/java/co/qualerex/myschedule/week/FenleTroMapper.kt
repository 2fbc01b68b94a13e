package co.qualerex.myschedule.week

import app.navigation.FragmentArgs

import schedule.ScheduleDestinations

import co.qualerex.myschedule.fenletro.FenleTroData

class FenleTroMapper {
    companion object {
        /**
         * Callable without an instance; builds the destination solely through
         * ScheduleDestinations.
         */
        fun convert(data: FenleTroData): FragmentArgs = ScheduleDestinations.showFenleTro(data)
    }
}
