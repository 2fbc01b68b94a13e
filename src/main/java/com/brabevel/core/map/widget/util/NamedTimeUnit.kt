package com.brabevel.core.map.widget.util

import android.content.Context
import com.brabevel.core.R
import com.brabevel.core.map.widget.util.NamedTimeUnit.Companion.UnitType

internal data class NamedTimeUnit(
    val numberOfUnits: Long,
    val unitType: UnitType
) {
    /**
     * Only day and larger units are pluralized; hour, minute and second abbreviations stay the
     * same for any count, and none of these names are localized.
     */
    private fun getUnitName(): String {
        return when (unitType) {
            UnitType.YEAR -> if (numberOfUnits == 1L) "year" else "years"
            UnitType.MONTH -> if (numberOfUnits == 1L) "month" else "months"
            UnitType.WEEK -> if (numberOfUnits == 1L) "week" else "weeks"
            UnitType.DAY -> if (numberOfUnits == 1L) "day" else "days"
            UnitType.HOUR -> "h"
            UnitType.MINUTE -> "min"
            UnitType.SECOND -> "sec"
        }
    }

    fun convertToString(): String {
        return "$numberOfUnits ${getUnitName()}"
    }

    fun isNotZero(): Boolean {
        return numberOfUnits > 0
    }

    companion object {

        enum class UnitType {
            YEAR, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND
        }

        /**
         * Returns a string describing the duration.
         * Will return the localized "less than 1 min" string if the duration is less than a minute.
         * @param context - In order to format based on localized strings.
         * @param durationInSeconds - The duration in seconds to calculate and return as a string.
         * @param returnOnlyTopMostUnit - Should we return the top most time unit for the duration as string (ie: will return "1 year" if set to true and duration is 1 year and 1 month and can be formatted as "1 year, 1 month").
         */
        fun convertSecondsToDurationString(
            context: Context,
            durationInSeconds: Long,
            returnOnlyTopMostUnit: Boolean
        ): String {
            // Anything under 60 seconds, including zero and negative input, returns the localized
            // text, so later at least one unit from minute up is non-zero.
            if (durationInSeconds < 60) {
                return context.getString(R.string.less_than_1_min)
            }

            // Months are a fixed 30 days and years 365 days, so 31 days reads as "1 month, 1 day"
            // whatever the calendar.
            val SECOND_MS: Long = 1000
            val MINUTE_MS: Long = 60 * SECOND_MS
            val HOUR_MS: Long = 60 * MINUTE_MS
            val DAY_MS: Long = 24 * HOUR_MS
            val WEEK_MS: Long = 7 * DAY_MS
            val MONTH_MS: Long = 30 * DAY_MS
            val YEAR_MS: Long = 365 * DAY_MS

            // Input must stay below Long.MAX_VALUE / 1000 seconds, or this multiplication
            // overflows.
            var durationMs = durationInSeconds * SECOND_MS

            var year: Long = 0
            var month: Long = 0
            var week: Long = 0
            var day: Long = 0
            var hour: Long = 0
            var minute: Long = 0
            var second: Long = 0

            // Units are taken largest first, each remainder feeding the next, so these blocks must
            // keep this order; 90061 s gives 1 day, 1 h, 1 min, 1 sec.
            if (durationMs >= YEAR_MS) {
                year = (durationMs / YEAR_MS)
                durationMs %= YEAR_MS
            }

            if (durationMs >= MONTH_MS) {
                month = (durationMs / MONTH_MS)
                durationMs %= MONTH_MS
            }

            if (durationMs >= WEEK_MS) {
                week = (durationMs / WEEK_MS)
                durationMs %= WEEK_MS
            }

            if (durationMs >= DAY_MS) {
                day = (durationMs / DAY_MS)
                durationMs %= DAY_MS
            }

            if (durationMs >= HOUR_MS) {
                hour = (durationMs / HOUR_MS)
                durationMs %= HOUR_MS
            }

            if (durationMs >= MINUTE_MS) {
                minute = (durationMs / MINUTE_MS)
                durationMs %= MINUTE_MS
            }

            if (durationMs >= SECOND_MS) {
                second = (durationMs / SECOND_MS)
            }

            // List order is the output order and decides which unit is top most.
            val namedUnits = listOf(
                NamedTimeUnit(year, UnitType.YEAR),
                NamedTimeUnit(month, UnitType.MONTH),
                NamedTimeUnit(week, UnitType.WEEK),
                NamedTimeUnit(day, UnitType.DAY),
                NamedTimeUnit(hour, UnitType.HOUR),
                NamedTimeUnit(minute, UnitType.MINUTE),
                NamedTimeUnit(second, UnitType.SECOND)
            )

            // Get the top most unit used and build a comma-separated string of all non-zero units
            var durationStringForTopMostUnitOnly: NamedTimeUnit? = null
            // Zero units are skipped, so 3600 s yields "1 h" rather than "1 h, 0 min, 0 sec".
            var durationString = ""
            namedUnits.forEach {
                if (it.isNotZero()) {
                    if (durationStringForTopMostUnitOnly == null) {
                        durationStringForTopMostUnitOnly = it
                    }
                    if (durationString.isEmpty()) {
                        durationString = it.convertToString()
                    } else {
                        durationString += ", " + it.convertToString()
                    }
                }
            }

            // With returnOnlyTopMostUnit, 90061 s yields "1 day"; the null check is always passed
            // here, since input of 60 s or more leaves a non-zero unit.
            return if (returnOnlyTopMostUnit && durationStringForTopMostUnitOnly != null) {
                durationStringForTopMostUnitOnly!!.convertToString()
            } else {
                durationString
            }
        }
    }
}
