/*
 * Maps who-is-in data to navigation fragment arguments through one companion function, so callers
 * need no instance.
 */
package co.qualerex.myschedule.week

import app.navigation.FragmentArgs

import schedule.ScheduleDestinations

import co.qualerex.myschedule.whoisin.WhoIsInData

class WhoIsInMapper {
    companion object {
        fun convert(data: WhoIsInData): FragmentArgs = ScheduleDestinations.showWhoIsIn(data)
    }
}
