package co.qualerex.myschedule.week

import navigation.Destination

import schedule.ScheduleDestinations

import co.qualerex.myschedule.fenletro.FenleTroData

class FenleTroMapper {
    companion object {
        /**
         * Callable without an instance; builds the destination solely through
         * ScheduleDestinations.
         */
        fun convert(data: FenleTroData): Destination = ScheduleDestinations.forFenleTro(data)
    }
}
