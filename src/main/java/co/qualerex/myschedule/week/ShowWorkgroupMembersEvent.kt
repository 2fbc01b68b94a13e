/*
 * Bundles a team ID, weekday, site and workgroup member list into one value whose equality
 * compares all four fields.
 */
package co.qualerex.myschedule.week

import java.time.DayOfWeek

import kotlinx.collections.immutable.ImmutableList

data class ShowWorkgroupMembersEvent(
    val teamId: String,
    val dayOfWeek: DayOfWeek,
    val site: WeekScheduleState.Site,
    val workgroupMembers: ImmutableList<WeekScheduleState.WorkgroupMember>
)
