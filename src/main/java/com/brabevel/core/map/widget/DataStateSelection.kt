/*
 * Records a selection made at venue, facility or level depth, filling in the parent objects from
 * back references. `checkMatches` compares venues and levels by internal identifier, and
 * `getEffectiveLevel` resolves the selection to one concrete level.
 */
package com.brabevel.core.map.widget

import com.brabevel.core.management.models.Facility
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Venue

class DataStateSelection {

    /**
     * `venue` is always set; `facility` and `level` stay null when the selection was made at a
     * shallower depth.
     */
    val venue: Venue
    val facility: Facility?
    val level: Level?

    constructor(venue: Venue) {
        this.venue = venue
        this.facility = null
        this.level = null
    }

    constructor(facility: Facility) {
        // The `!!` throws if the facility has no venue, and the level constructor fails in the
        // same way on a missing parent.
        this.venue = facility.venue!!
        this.facility = facility
        this.level = null
    }

    constructor(level: Level) {
        this.venue = level.facility!!.venue!!
        this.facility = level.facility
        this.level = level
    }

    fun checkMatches(venueTested: Venue): Boolean {
        return this.venue.hasSameInternalIdentifier(venueTested)
    }

    fun checkMatches(levelTested: Level): Boolean {
        // When no level is selected, every level counts as a match.
        if (this.level == null) {
            return true
        }

        return this.level.facility?.hasSameInternalIdentifier(levelTested.facility) == true && this.level.index == levelTested.index
    }

    fun getEffectiveLevel(): Level {
        // For example, a venue-only selection resolves to the first level of the venue's first
        // facility; `first()` throws if that list is empty.
        return level ?: facility?.levels?.first() ?: venue.facilities.first().levels.first()
    }

    override fun toString(): String {
        return "DataStateSelection(venue=$venue, facility=$facility, level=$level)"
    }


}
