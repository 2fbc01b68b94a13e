/*
 * Maps raw site and summary records into the schedule state's Site and Team values, copying their
 * fields across.
 */
package co.qualerex.defaultschedule

import app.pass.RawSummary
import app.schedule.RawSite

fun RawSite.toSite() = this.createSite()

private fun RawSite.createSite() =
    DefaultScheduleState.Site(this.id, this.name, this.logoUrl)

fun RawSummary.toSiteSummary() = DefaultScheduleState.Team(this.id, this.name)
