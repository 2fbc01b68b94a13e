/*
 * Collects formatting and UI helpers: distance text in metric or imperial units, opening-hours
 * status for points of interest, duration text, angle maths, and keyboard, intent, animation and
 * view utilities. For opening hours, checkStatusOfPoi turns each weekday's first time slot into a
 * pair of PointrCalendar values through getTimePairFromTimeSlot. checkPoiState then compares those
 * pairs with the current week time, and while the place is open it asks checkClosingTime to follow
 * joined days to the real closing time. PointrCalendar holds a time within the week with no date:
 * weekday 0–6 starting Monday, plus hour and minute. Several distance, angle and geometry helpers
 * hand their work to native functions through multiplatform.NativeCore, whose library the
 * companion initializer loads on first use.
 */
package com.brabevel.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.brabevel.core.R
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PTRPoiOpenInformation
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.models.PTRPoiScheduleTime
import com.brabevel.core.map.models.PTRPoiTimeSlot
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.Utils.NamedTimeUnit.Companion.UnitType
import com.brabevel.core.util.internal.DistanceAndBearing
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * All helpers live in the companion object and nested types, so Utils itself is never instantiated
 * for state and carries none.
 */
@Suppress("TooManyFunctions")
class Utils {

    /**
     * No-op AnimationListener that subclasses extend to override only the callbacks they need,
     * leaving the other two empty.
     */
    open class AnimListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {}

        override fun onAnimationRepeat(animation: Animation?) {}
    }

    /**
     * Callers reach these members as Utils.name without an instance. The init block below runs on
     * first access to this object, so the native-backed helpers at the end are ready when they are
     * first called.
     */
    companion object {

        /**
         * Mutable time within the week, with no date: dayOfWeek 0–6 starting Monday, hourOfDay
         * 0–23 and minute 0–59. The value -1 means unset, and hour and minute both -1 mark a
         * closed day. Day comparisons wrap around the week, so the order across Sunday and Monday
         * comes from the special cases in isBeforeDay and isAfterDay, not from plain numeric
         * order.
         */
        class PointrCalendar(
            var dayOfWeek: Int = -1,
            var hourOfDay: Int = -1,
            var minute: Int = -1
        ) {

            companion object {
                /**
                 * Builds a new instance from the device clock on every read, so a caller may
                 * mutate the result (checkPoiState advances it with addDay) without affecting
                 * later reads. If Calendar reports an unexpected weekday, the day becomes
                 * PositioningTypes.INVALID_INTEGER.
                 */
                val currentDate: PointrCalendar
                    get() {
                        val calendar = Calendar.getInstance(Locale.getDefault())

                        val day = convertAndroidKeyToPointrKey(calendar[Calendar.DAY_OF_WEEK])
                        val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
                        val minute = calendar[Calendar.MINUTE]

                        return PointrCalendar(day, hourOfDay, minute)
                    }
            }

            /**
             * Formats as two-digit hour and minute using the device's 12/24-hour setting, with no
             * AM/PM marker. In 12-hour mode 13:05 prints as 01:05, 00:30 prints as 12:30 and 12:xx
             * stays 12. A closed calendar prints 00:00 before the format is even checked.
             */
            fun printTime(context: Context): String {

                if (isClosed()) {
                    return "00:00"
                }

                // is24HourFormat reads the user's clock preference through the context, so the
                // same calendar can print differently on different devices.
                val result = if (android.text.format.DateFormat.is24HourFormat(context))
                    String.format("%02d:%02d", hourOfDay, minute)
                else {
                    val localizedHour = if (hourOfDay > 12) hourOfDay - 12 else hourOfDay
                    val guardAgainst0 = if (localizedHour == 0) 12 else localizedHour

                    String.format("%02d:%02d", guardAgainst0, minute)
                }

                return result
            }

            /**
             * Returns true when otherTime lies at most 30 minutes ahead of this time, looking only
             * forward. If otherTime's weekday is earlier, the answer is false. On the same
             * weekday, the same hour needs a minute gap from 0 to 30, and the next hour adds 60 to
             * the gap: 10:50 to 11:15 gives -35 + 60 = 25, so true. On a later weekday, only the
             * 23:xx to 0:xx crossing counts.
             */
            fun isSoonTo(otherTime: PointrCalendar): Boolean {
                val compareWithOtherTime = compareDay(otherTime)
                if (compareWithOtherTime == 1) {
                    return false
                }

                if (compareWithOtherTime == 0) {
                    // Gap in minutes with the hours ignored. It may be negative, and the rollover
                    // branches below add 60 to correct for the hour change.
                    val timeDifferences = otherTime.minute - minute
                    if (hourOfDay == otherTime.hourOfDay) {
                        if (timeDifferences < 0) {
                            return false
                        }
                        return timeDifferences <= 30
                    }

                    // Same weekday but the hour wraps from 23 to 0. It is handled like the
                    // next-hour case, so 23:50 to 00:10 gives -40 + 60 = 20 and true.
                    if (hourOfDay == 23 && otherTime.hourOfDay == 0) {
                        val minuteToUnitSystem = timeDifferences
                            .plus(60)
                        return minuteToUnitSystem <= 30
                    }

                    if (hourOfDay + 1 == otherTime.hourOfDay) {
                        val minuteToUnitSystem = timeDifferences
                            .plus(60)
                        return minuteToUnitSystem <= 30
                    }

                    return false
                }

                // Crossing midnight to a different day counts only when otherTime is on the next
                // weekday, with Sunday (6) wrapping to Monday (0).
                if (hourOfDay == 23 && otherTime.hourOfDay == 0) {
                    if ((dayOfWeek + 1) % 7 != otherTime.dayOfWeek) {
                        return false
                    }

                    // Example: 23:45 to 00:10 on the next weekday gives 60 - 45 + 10 = 25 minutes,
                    // which is within 30, so true.
                    val minutes = 60.minus(minute)
                        .plus(otherTime.minute)

                    return minutes <= 30
                }

                return false
            }

            /**
             * Returns 0 for the same weekday, 1 when isAfterDay says this day follows
             * otherCalendar's day, and -1 otherwise. The Sunday/Monday wrap rules in isAfterDay
             * therefore carry into every caller of compareDay.
             */
            fun compareDay(otherCalendar: PointrCalendar): Int {
                if (isSameDay(otherCalendar)) {
                    return 0
                }

                return if (isAfterDay(otherCalendar)) {
                    1
                } else {
                    -1
                }
            }

            /**
             * True only for a slot running from 00:00 on this weekday to 00:00 on the next
             * weekday, i.e. one full day. getTimePairFromTimeSlot produces this when both ends of
             * a slot resolve to midnight, because an end that is not after the start is moved to
             * the next day. Sunday (6) wraps to Monday (0) when the next weekday is computed.
             */
            fun isOpen24Hour(endTime: PointrCalendar): Boolean {
                val nextday = (dayOfWeek + 1) % 7

                if (nextday != endTime.dayOfWeek) {
                    return false
                }

                return hourOfDay == 0 && minute == 0 && endTime.hourOfDay == 0 && endTime.minute == 0
            }

            /**
             * mod keeps the result in 0–6, whereas % would give -1 for Monday. Hour and minute
             * stay untouched, as getTimeInMinutesFromScheduleTime expects when it shifts a
             * calendar back.
             */
            fun subtractDay() {
                // wraps Monday (0) back to Sunday (6)
                dayOfWeek = (dayOfWeek - 1).mod(7)
            }

            /**
             * Advances one weekday and leaves hour and minute unchanged; an unset day of -1
             * becomes 0. checkPoiState calls this repeatedly on its copy of the current date while
             * it searches forward for the next opening.
             */
            fun addDay() {
                dayOfWeek = (dayOfWeek + 1) % 7
            }

            /**
             * Independent copy, so one calendar can be mutated with addDay or subtractDay while
             * the original is kept. checkPoiState uses this to save the real current time before
             * it advances currentDate.
             */
            fun copy(): PointrCalendar {
                return PointrCalendar(dayOfWeek, hourOfDay, minute)
            }

            override fun toString(): String {
                return "Day of week: $dayOfWeek - hourOfDay: $hourOfDay - minute: $minute"
            }

            /**
             * Equal only when weekday, hour and minute all match. This agrees with hashCode, which
             * combines the same three fields, so instances work as map keys and in indexOf lookups
             * such as the one in checkPoiState.
             */
            override fun equals(other: Any?): Boolean {
                if (other !is PointrCalendar) {
                    return false
                }

                if (dayOfWeek != other.dayOfWeek) {
                    return false
                }

                if (isSameDay(other).not()) {
                    return false
                }

                if (hourOfDay != other.hourOfDay) {
                    return false
                }

                if (minute != other.minute) {
                    return false
                }

                return true
            }

            override fun hashCode(): Int {
                // Example: Tuesday 09:30 gives (1 * 31 + 9) * 31 + 30 = 1270.
                return (dayOfWeek * 31 + hourOfDay) * 31 + minute
            }

            /**
             * Only hour and minute are checked, so a closed day keeps its weekday.
             * checkStatusOfPoi builds such calendars for days that have no slots.
             */
            fun isClosed(): Boolean {
                return hourOfDay == -1 && minute == -1
            }

            /**
             * Strictly after: a later weekday wins outright, and on the same weekday the hour and
             * then the minute decide. Equal times return false. isAfterDay applies its wrap rules,
             * so a Monday time is after a Sunday time.
             */
            fun isAfter(otherCalendar: PointrCalendar): Boolean {
                val isDayAfter = isAfterDay(otherCalendar)

                if (isDayAfter) {
                    return true
                }

                val isSameDay = isSameDay(otherCalendar)

                if (isSameDay.not()) {
                    return false
                }

                val hourOfDayIsAfter = hourOfDay > otherCalendar.hourOfDay

                if (hourOfDayIsAfter) {
                    return true
                }

                return hourOfDay == otherCalendar.hourOfDay && minute > otherCalendar.minute
            }

            /**
             * Mirror of isAfter built on isBeforeDay, and equal times return false. Example:
             * Monday 10:00 is before Monday 10:05, but not before any Sunday time, since
             * isBeforeDay treats Monday as before every day except Sunday.
             */
            fun isBefore(otherCalendar: PointrCalendar): Boolean {

                val isDayBefore = isBeforeDay(otherCalendar)

                if (isDayBefore) {
                    return true
                }

                val isSameDay = isSameDay(otherCalendar)
                if (isSameDay.not()) {
                    return false
                }

                if (hourOfDay < otherCalendar.hourOfDay) {
                    return true
                }

                return hourOfDay == otherCalendar.hourOfDay && minute < otherCalendar.minute
            }

            /**
             * Inclusive range test on weekday, hour and minute. A range that starts at 00:00 on
             * this weekday and ends at 00:00 counts as the whole day and returns true at once.
             * Otherwise, days before the start or after the end are rejected, and on the start and
             * end weekdays the time must not fall before the start or after the end. Example: for
             * Wednesday 09:00–17:00, Wednesday 17:00 is inside and 17:01 is not.
             */
            fun isBetweenDates(startDate: PointrCalendar, endDate: PointrCalendar): Boolean {
                val firstCompare = compareDay(startDate)
                val secondCompare = compareDay(endDate)

                if (
                    isSameDay(startDate) &&
                    startDate.hourOfDay == 0 &&
                    startDate.minute == 0 &&
                    endDate.hourOfDay == 0 &&
                    endDate.minute == 0
                ) {
                    return true
                }

                // A weekday before the start or after the end is outside the range. A weekday
                // strictly between them skips both boundary checks below and returns true.
                if (firstCompare == -1 || secondCompare == 1) {
                    return false
                }

                if (firstCompare == 0) {
                    if (hourOfDay < startDate.hourOfDay) {
                        return false
                    }

                    if (
                        hourOfDay == startDate.hourOfDay &&
                        minute < startDate.minute
                    ) {
                        return false
                    }
                }

                if (secondCompare == 0) {
                    if (hourOfDay > endDate.hourOfDay) {
                        return false
                    }

                    if (
                        hourOfDay == endDate.hourOfDay &&
                        minute > endDate.minute
                    ) {
                        return false
                    }
                }

                return true
            }

            /**
             * Only the weekday matters here; hour and minute are ignored, which is why the callers
             * compare times separately after this check.
             */
            fun isSameDay(otherCalendar: PointrCalendar): Boolean {
                return dayOfWeek == otherCalendar.dayOfWeek
            }

            /**
             * Week order with wrap: Sunday (6) is before only Monday (0), Monday is before every
             * day except Sunday, and other days compare numerically. Example: Saturday (5) is
             * before Sunday (6), and Sunday is before Monday, so a span from Saturday night into
             * Monday orders correctly.
             */
            fun isBeforeDay(otherCalendar: PointrCalendar): Boolean {
                if (isSameDay(otherCalendar)) {
                    return false
                }

                if (dayOfWeek == 6) {
                    return otherCalendar.dayOfWeek == 0
                }

                return if (dayOfWeek == 0) {
                    otherCalendar.dayOfWeek != 6
                } else {
                    dayOfWeek < otherCalendar.dayOfWeek
                }
            }

            /**
             * Mirror of isBeforeDay: Monday (0) is after only Sunday (6), Sunday is after every
             * day except Monday, and other days compare numerically. Example: Tuesday (1) is after
             * Monday (0), and Monday is after Sunday.
             */
            fun isAfterDay(otherCalendar: PointrCalendar): Boolean {
                if (isSameDay(otherCalendar)) {
                    return false
                }

                if (dayOfWeek == 0) {
                    return otherCalendar.dayOfWeek == 6
                }

                return if (dayOfWeek == 6) {
                    otherCalendar.dayOfWeek != 0
                } else {
                    dayOfWeek > otherCalendar.dayOfWeek
                }
            }
        }

        /**
         * Loads the native library when the companion is first used. Every helper that calls
         * multiplatform.NativeCore depends on this having run first.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        /**
         * Returns the display text and a flag that is true when the step is at or under the
         * configured threshold. In that case the threshold itself is shown instead of the real
         * distance. Under 1000 feet the value is shown in whole feet; from 1000 feet up it is
         * shown in miles, and the real-distance mile value is rounded up at the first decimal.
         */
        private fun getImperialDistanceFromPathDirection(
            direction: PathDirection,
            context: Context
        ): Pair<String, Boolean> {
            // A missing SDK instance or configuration gives a threshold of 0. Then only steps of
            // zero length or less take the threshold branches below.
            val pathDirectionThresholdInMeters = Pointr.getPointr()?.configurationManager
                ?.globalConfiguration?.userInterfaceConfiguration
                ?.pathDirectionThresholdInMeters
                ?: 0.0f

            val directionInMiles = direction.distanceInMiles

            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            // Example: a 250-foot step with a 3 m threshold is far above the threshold, so it
            // returns the feet text for 250 and false.
            if (direction.distanceInFeet < 1000.0f) {
                if (direction.distanceInMeters <= pathDirectionThresholdInMeters) {
                    val pathThresholdInFeet = direction
                        .convertToFeet(pathDirectionThresholdInMeters.toDouble())

                    return Pair(
                        context.getString(
                            R.string.feet_str,
                            formatter.format(pathThresholdInFeet.roundToInt())
                        ),
                        true
                    )
                }

                val distanceInFeets = direction.distanceInFeet

                return Pair(
                    context.getString(
                        R.string.feet_str,
                        formatter.format(distanceInFeets.roundToInt())
                    ),
                    false
                )
            }

            if (direction.distanceInMeters <= pathDirectionThresholdInMeters) {
                val pathThresholdInMiles =
                    direction.convertToMiles(pathDirectionThresholdInMeters.toDouble())

                return Pair(
                    context.getString(
                        R.string.miles_str,
                        formatter.format(pathThresholdInMiles)
                    ),
                    true
                )
            }

            // Example: 1.23 miles is shown as 1.3, since toSingleSignificantDigit rounds up at the
            // first decimal for values of 1 or more.
            return Pair(
                context.getString(
                    R.string.miles_str,
                    formatter.format(directionInMiles.toDouble().toSingleSignificantDigit())
                ),
                false
            )
        }

        /**
         * String-only counterpart for a whole path. Below the threshold it shows a "less than"
         * text with the threshold converted to feet or miles; in the feet range this applies only
         * when shouldPrintUnreachableDistance is set. The threshold test here is strict (<), while
         * the direction helpers use <=.
         */
        private fun getImperialDistanceFromPathObject(
            path: Path,
            shouldPrintUnreachableDistance: Boolean = true,
            context: Context
        ): String {
            val pathDirectionThresholdInMeters = Pointr.getPointr()?.configurationManager
                ?.globalConfiguration?.userInterfaceConfiguration
                ?.pathDirectionThresholdInMeters
                ?: 0.0f

            val distanceInMiles = path.walkingDistanceInMiles

            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            if (path.walkingDistanceInFeet < 1000.0) {
                if (path.walkingDistance.toFloat() < pathDirectionThresholdInMeters &&
                    shouldPrintUnreachableDistance
                ) {
                    // The threshold is converted to feet and rounded to whole feet, so a threshold
                    // that converts to 16.4 feet prints as 16.
                    return context.getString(
                        R.string.less_than_feet,
                        formatter.format(
                            convertMetersToFeet(pathDirectionThresholdInMeters.toDouble()).roundToInt()
                        )
                    )
                }

                return context.getString(
                    R.string.feet_str,
                    formatter.format(path.walkingDistanceInFeet.roundToInt())
                )
            }

            if (path.walkingDistance.toFloat() < pathDirectionThresholdInMeters) {
                return context.getString(
                    R.string.less_than_miles,
                    formatter.format(
                        convertMetersToMiles(pathDirectionThresholdInMeters.toDouble()).toSingleSignificantDigit()
                    )
                )
            }

            return context.getString(
                R.string.miles_str,
                formatter.format(distanceInMiles.toSingleSignificantDigit())
            )
        }

        /**
         * Metric counterpart that returns text and the threshold flag. At or under the threshold
         * it shows the threshold in whole meters with true. Above 1000 m it shows kilometers
         * rounded up at the first decimal, and otherwise whole meters. Example: 1234 m gives 1.3
         * km. 999.6 m gives 1,000 m in an English locale, because rounding happens after the 1000
         * m check.
         */
        private fun getMetricDistanceFromPathDirection(
            direction: PathDirection,
            context: Context
        ): Pair<String, Boolean> {
            val pathDirectionThresholdInMeters = Pointr.getPointr()?.configurationManager
                ?.globalConfiguration?.userInterfaceConfiguration
                ?.pathDirectionThresholdInMeters
                ?: 0.0f

            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            if (direction.distanceInMeters <= pathDirectionThresholdInMeters) {
                return Pair(
                    context.getString(
                        R.string.meters_str,
                        formatter.format(pathDirectionThresholdInMeters.roundToInt())
                    ),
                    true
                )
            }

            if (direction.distanceInMeters > 1000.0f) {
                return Pair(
                    context.getString(
                        R.string.km_str,
                        formatter.format(
                            (direction.distanceInMeters / 1000).toDouble()
                                .toSingleSignificantDigit()
                        )
                    ),
                    false
                )
            }

            return Pair(
                context.getString(
                    R.string.meters_str,
                    formatter.format(
                        direction.distanceInMeters.roundToInt()
                    )
                ),
                false
            )
        }

        /**
         * The first matching case wins. Below the threshold with shouldPrintUnreachableDistance
         * set, it gives the "less than" text for the threshold; above 1000 m, kilometers;
         * otherwise whole meters. When the flag is false, a short path falls through to the
         * ordinary meters text showing its real length.
         */
        private fun getMetricDistanceFromPathObject(
            path: Path,
            shouldPrintUnreachableDistance: Boolean = true,
            context: Context
        ): String {
            val pathDirectionThresholdInMeters = Pointr.getPointr()?.configurationManager
                ?.globalConfiguration?.userInterfaceConfiguration
                ?.pathDirectionThresholdInMeters
                ?: 0.0f

            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            return when {
                path.walkingDistance.toFloat() < pathDirectionThresholdInMeters &&
                    shouldPrintUnreachableDistance -> context.getString(
                    R.string.less_than_meters,
                    formatter.format(pathDirectionThresholdInMeters.roundToInt())
                )

                path.walkingDistance > 1000.0 ->
                    context.getString(
                        R.string.km_str,
                        formatter.format(
                            (path.walkingDistance / 1000).toSingleSignificantDigit()
                        )
                    )

                else -> context.getString(
                    R.string.meters_str,
                    formatter.format(path.walkingDistance.roundToInt())
                )
            }
        }

        // distance unit 1 is metric, 2 is imperial, anything else follows the locale
        fun convertDistanceByLocale(
            path: Path,
            shouldPrintUnreachableDistance: Boolean = true,
            context: Context
        ): String {
            // A null SDK instance, a null configuration and any unit value other than 1 or 2 all
            // reach the locale check, so the output then follows the device country.
            return when (
                Pointr.getPointr()?.configurationManager
                    ?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit
            ) {
                1 -> {
                    getMetricDistanceFromPathObject(path, shouldPrintUnreachableDistance, context)
                }
                2 -> {
                    getImperialDistanceFromPathObject(path, shouldPrintUnreachableDistance, context)
                }
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromPathObject(
                            path,
                            shouldPrintUnreachableDistance,
                            context
                        )
                    } else {
                        getImperialDistanceFromPathObject(
                            path,
                            shouldPrintUnreachableDistance,
                            context
                        )
                    }
                }
            }
        }

        /**
         * Same unit selection as the Path overload, but it returns the pair from the direction
         * helpers. The Boolean tells the caller whether the threshold text was shown in place of
         * the real distance.
         */
        fun convertDistanceByLocale(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {
            return when (
                Pointr.getPointr()?.configurationManager
                    ?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit
            ) {
                1 -> {
                    getMetricDistanceFromPathDirection(pathDirection, context)
                }
                2 -> {
                    getImperialDistanceFromPathDirection(pathDirection, context)
                }
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromPathDirection(pathDirection, context)
                    } else {
                        getImperialDistanceFromPathDirection(pathDirection, context)
                    }
                }
            }
        }

        /**
         * Reads liveDirection.distance as meters and formats it without any threshold handling,
         * because the meters-based helpers take no threshold.
         */
        fun convertDistanceByLocale(liveDirection: LiveDirection, context: Context): String {
            val distanceInMeters = liveDirection.distance

            return when (
                Pointr.getPointr()?.configurationManager
                    ?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit
            ) {
                1 -> {
                    getMetricDistanceFromMeters(distanceInMeters, context)
                }
                2 -> {
                    getImperialDistanceFromMeters(distanceInMeters, context)
                }
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromMeters(distanceInMeters, context)
                    } else {
                        getImperialDistanceFromMeters(distanceInMeters, context)
                    }
                }
            }
        }

        /**
         * Raw-meters variant of the same unit selection. It gives the same result as the
         * LiveDirection overload for the same number of meters.
         */
        fun convertDistanceByLocale(distanceInMeters: Double, context: Context): String {
            return when (
                Pointr.getPointr()?.configurationManager
                    ?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit
            ) {
                1 -> {
                    getMetricDistanceFromMeters(distanceInMeters, context)
                }
                2 -> {
                    getImperialDistanceFromMeters(distanceInMeters, context)
                }
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromMeters(distanceInMeters, context)
                    } else {
                        getImperialDistanceFromMeters(distanceInMeters, context)
                    }
                }
            }
        }

        /**
         * Above 1000 m it shows kilometers rounded up at the first decimal; otherwise whole
         * meters, so exactly 1000 m stays in meters. Example: 2050 m gives 2.05 km, which rounds
         * up to 2.1.
         */
        private fun getMetricDistanceFromMeters(
            distanceInMeters: Double,
            context: Context
        ): String {
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            return if (distanceInMeters > 1000.0) {
                context.getString(
                    R.string.km_str,
                    formatter.format(
                        (distanceInMeters / 1000).toSingleSignificantDigit()
                    )
                )
            } else {
                context.getString(R.string.meters_str, formatter.format(distanceInMeters.roundToInt()))
            }
        }

        /**
         * Switches to miles once the converted feet exceed 1000, and otherwise shows rounded whole
         * feet. Both conversions go through the native helpers, so this needs the library loaded
         * in init.
         */
        private fun getImperialDistanceFromMeters(
            distanceInMeters: Double,
            context: Context
        ): String {
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))
            val distanceInFeet = convertMetersToFeet(distanceInMeters)

            return when {
                distanceInFeet > 1000.0 -> {
                    val distanceInMiles = convertMetersToMiles(distanceInMeters)

                    context.getString(
                        R.string.miles_str,
                        formatter.format(distanceInMiles.toSingleSignificantDigit())
                    )
                }

                else -> context.getString(
                    R.string.feet_str,
                    formatter.format(distanceInFeet.roundToInt())
                )
            }
        }

        /**
         * Opens a chooser of apps that handle a mailto URI addressed to toEmail, inserted as
         * given. If no activity can take it, a short toast is shown instead of letting
         * ActivityNotFoundException escape.
         */
        fun sendEmail(activity: Activity, toEmail: String) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$toEmail")
            }

            try {
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        activity.applicationContext.getString(R.string.send_email_title)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
         * the user, so no call permission is needed.
         */
        fun callPhoneNumber(activity: Activity, phoneNumber: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(intent)
        }

        /**
         * Building from this.toString() keeps the decimal text, so 1.23 is read as exactly 1.23
         * rather than its binary approximation. The precision is the count of integer digits plus
         * one, and rounding goes up, so values of at least 0.1 keep one decimal place. Examples:
         * 1.23 gives 1.3, 12.34 gives 12.4, and 0.234 gives 0.3.
         */
        fun Double.toSingleSignificantDigit(): Double {
            val bigDecimal = BigDecimal(this.toString())
            val scale = bigDecimal.precision() - bigDecimal.scale() + 1
            val mathContext = MathContext(scale, RoundingMode.UP)
            return BigDecimal(this.toString(), mathContext).toDouble()
        }

        /**
         * Decides only by the country of the system locale as returned by Pointr.getSystemLocale.
         * Three listed country codes map to false, and every other country, listed or not, counts
         * as metric.
         */
        fun isCurrentLocaleMetric(context: Context): Boolean {
            val countryCode = Pointr.getSystemLocale(context).country.uppercase()

            return when (countryCode) {
                "MM", "LR", "US" -> false
                else -> true
            }
        }

        /**
         * Probes with getPackageInfo using flags 0 and treats NameNotFoundException as not
         * installed. The returned info itself is not used.
         */
        fun isAppInstalled(packageName: String, context: Context): Boolean {
            return try {
                val packageManager = context.packageManager
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /**
         * Uses the system display density instead of a context's, so it works without a Context.
         * Example: 8 dp at density 2.75 gives 22 px after rounding.
         */
        fun dpToPx(dp: Int): Int =
            (dp * Resources.getSystem().displayMetrics.density).roundToInt()

        /**
         * Delegates to the native conversion. The feet values in the imperial formatting helpers
         * above all come from here or from their model's own conversion methods.
         */
        fun convertMetersToFeet(meters: Double): Double {
            return metersToFeet0(meters)
        }

        fun convertMetersToMiles(meters: Double): Double {
            return metersToMiles0(meters)
        }

        /**
         * Returns the receiver typed as List<T> only when it is a List and every element is a T.
         * reified T makes the is-check possible at run time. An empty list passes, and a list
         * holding null fails unless T itself is nullable.
         */
        inline fun <reified T> Any.checkIsListOf(): List<T>? {
            return if (this is List<*> && all { it is T }) {
                @Suppress("UNCHECKED_CAST")
                this as List<T>
            } else {
                null
            }
        }

        /**
         * True only when the view is fully visible: getGlobalVisibleRect must report a visible
         * part, and that rectangle must match the view's full width and height. A partly clipped
         * or scrolled-off view therefore returns false.
         */
        fun isViewVisibleOnScreen(view: View): Boolean {
            val rect = Rect()
            val localVisible = view.getGlobalVisibleRect(rect)
            return localVisible && view.height == rect.height() && view.width == rect.width()
        }

        /**
         * Whole minutes come from integer division, and anything under 60 seconds, including zero
         * or negative input, is shown as 1. Example: 150 seconds shows 2, not 2.5.
         */
        fun convertDurationInSecondsToText(seconds: Int, context: Context): String {
            val minutes = if (seconds < 60) 1 else seconds.div(60)
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            return context.getString(R.string.n_min_s, formatter.format(minutes))
        }

        /**
         * Focus is requested first because the input method attaches to the focused view, and
         * showSoftInput on an unfocused view may show nothing.
         */
        fun showKeyboard(view: EditText) {
            val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            view.requestFocus()
            manager.showSoftInput(view, 0)
        }

        /**
         * A null view or one without a context is ignored. The window token ties the hide request
         * to the window that currently shows the keyboard.
         */
        fun hideKeyboard(view: View?) {
            if (view != null && view.context != null) {
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        /**
         * Uses the zone's raw offset, which leaves out daylight saving, converted from
         * milliseconds to minutes. Example: 3,600,000 ms gives 60.
         */
        fun getLocalOffsetInMinutes(): Int {
            return TimeZone.getDefault().rawOffset / 60 / 1000
        }

        /**
         * Converts a slot time to minutes after local midnight and moves the given calendar's
         * weekday when the shift crosses a day boundary. When the slot carries an offset, the
         * local raw offset minus the slot's offset is added. Example: 01:00 at offset 120, read in
         * a zone at offset 0, gives 60 - 120 = -60, which becomes 1380 (23:00) and moves the
         * calendar back one day.
         */
        private fun getTimeInMinutesFromScheduleTime(
            time: PTRPoiScheduleTime,
            calendar: PointrCalendar
        ): Int {
            val offsetInMinutes = time.offsetMinutes

            var minutes = time.hours * 60 + time.minutes

            // INVALID_INTEGER marks a slot with no offset, and its time is then taken as already
            // local.
            if (offsetInMinutes != PositioningTypes.INVALID_INTEGER) {
                val offset = getLocalOffsetInMinutes() - offsetInMinutes
                minutes += offset
            }

            if (minutes < 0) {
                minutes += 24 * 60
                calendar.subtractDay()
            } else if (minutes > 24 * 60) {
                minutes -= 24 * 60
                calendar.addDay()
            }

            return minutes
        }

        /**
         * True when a slot starts and ends at 00:00 in its own stated time, before any offset
         * shift is applied.
         */
        internal fun isBothMidnight(ptrPoiTimeSlot: PTRPoiTimeSlot): Boolean {
            return ptrPoiTimeSlot.startTime.hours == 0 &&
                ptrPoiTimeSlot.startTime.minutes == 0 &&
                ptrPoiTimeSlot.endTime.hours == 0 &&
                ptrPoiTimeSlot.endTime.minutes == 0
        }

        /**
         * Turns one slot into start and end calendars on dayOfWeek. Each end is shifted to local
         * time and may move a day through getTimeInMinutesFromScheduleTime. Hours and minutes come
         * from splitting the minute total, e.g. 570 gives 9:30.
         */
        private fun getTimePairFromTimeSlot(
            timeSlot: PTRPoiTimeSlot,
            dayOfWeek: Int
        ): Pair<PointrCalendar, PointrCalendar> {
            Plog.v(
                "--> getting time pair. First: ${timeSlot.startTime.hours} - ${timeSlot.startTime.minutes} \n" +
                    "Second: ${timeSlot.endTime.hours} - ${timeSlot.endTime.minutes}"
            )

            val firstCalendar = PointrCalendar(dayOfWeek)
            val firstMinutes = getTimeInMinutesFromScheduleTime(timeSlot.startTime, firstCalendar)

            val hourOfDay = firstMinutes / 60
            val minute = firstMinutes % 60

            firstCalendar.hourOfDay = hourOfDay
            firstCalendar.minute = minute

            val secondCalendar = PointrCalendar(dayOfWeek)

            val seconMinutes = getTimeInMinutesFromScheduleTime(timeSlot.endTime, secondCalendar)

            val hourOfDaySecond = seconMinutes / 60
            val minuteSecond = seconMinutes % 60

            secondCalendar.hourOfDay = hourOfDaySecond
            secondCalendar.minute = minuteSecond

            // the total minutes are already adjusted to the local offset,
            // so an end time not after the start time belongs to the next day
            val secondTotalCalendar = hourOfDaySecond * 60 + minuteSecond
            val firstTotalCalendar = hourOfDay * 60 + minute

            // Example: Friday 22:00–02:00 gives an end of Saturday 02:00. Friday 00:00–00:00 gives
            // an end of Saturday 00:00, which isOpen24Hour recognizes as a full day.
            if (secondTotalCalendar <= firstTotalCalendar) {
                secondCalendar.addDay()
            }

            return Pair(firstCalendar, secondCalendar)
        }

        /**
         * Builds the status text and state from the weekly pairs in three stages. First it looks
         * for a pair touching today that contains now; if found, checkClosingTime gives when the
         * open stretch really ends. Otherwise it looks for a later opening today, and failing that
         * it walks forward day by day to the next opening. If nothing is found, the state stays
         * unknown and the text stays empty.
         */
        private fun checkPoiState(
            timePairs: List<Pair<PointrCalendar, PointrCalendar>>,
            context: Context
        ): PTRPoiOpenInformation {
            val currentDate = PointrCalendar.currentDate

            // Pairs are matched to today by either end, so a slot that began yesterday and runs
            // past midnight is still checked against now.
            val currentPairs = timePairs.filter {
                it.first.isSameDay(currentDate) || it.second.isSameDay(currentDate)
            }

            var string = ""
            var state = PTRPoiOpenState.unknown
            var found = false
            var actualTime: PointrCalendar? = null

            for (time in currentPairs) {
                if (currentDate.isBetweenDates(time.first, time.second)) {
                    found = true
                    // The pair's list index is passed as its weekday, and checkClosingTime then
                    // reads timePairs[weekday + 1]. This only lines up when the list holds one
                    // pair per weekday in Monday-first order.
                    actualTime = checkClosingTime(0, timePairs.indexOf(time), time, timePairs)

                    Plog.v("--> Poi is open between ${time.first} - ${time.second} - and closes at: $actualTime")
                    break
                } else {
                    Plog.v("--> currentDate: $currentDate Poi is not open between ${time.first} - ${time.second}")
                }
            }

            if (found) {
                // A null closing time is read as open around the clock. checkClosingTime returns
                // null, for example, once its depth runs out while following full days.
                state = if (actualTime == null) {
                    PTRPoiOpenState.open247
                } else if (currentDate.isSoonTo(actualTime)) {
                    PTRPoiOpenState.closesSoon
                } else {
                    PTRPoiOpenState.open
                }

                if (actualTime != null) {
                    // The weekday name is added only when the closing falls on another day, such
                    // as a Friday-night slot that closes at Saturday 02:00.
                    string = if (actualTime.isSameDay(currentDate)) {
                        context.getString(R.string.poi_closes_text) + " " +
                            actualTime.printTime(context)
                    } else {
                        context.getString(R.string.poi_closes_text) + " " +
                            actualTime.printTime(context) +
                            " (${
                                Utils.getDayNameFromKey(actualTime.dayOfWeek, context)
                            })"
                    }
                }

                return PTRPoiOpenInformation(string, state)
            }

            Plog.v("--> checking current date: $currentDate")

            // Only today's weekday is searched for an opening later than now, and the first
            // qualifying pair in list order is taken.
            val nextDayOpeningTime = timePairs.firstOrNull {
                it.first.isSameDay(currentDate) && it.first.isAfter(currentDate)
            }

            if (nextDayOpeningTime != null) {
                Plog.v("--> Poi opens in this current day.")
                string =
                    context.getString(R.string.poi_opens_text) + " " + nextDayOpeningTime.first.printTime(
                        context
                    )
                state = if (currentDate.isSoonTo(nextDayOpeningTime.first)) {
                    PTRPoiOpenState.opensSoon
                } else {
                    PTRPoiOpenState.closed
                }

                return PTRPoiOpenInformation(string, state)
            }

            // Keeps the real current time, because currentDate is advanced in the loop below and
            // the opens-soon test must measure from now.
            val actualPointrCalendar = currentDate.copy()

            currentDate.addDay()

            // 0..7 gives eight passes starting tomorrow, so the search reaches today's weekday one
            // week on and then tomorrow once more. Days without a pair and closed days are
            // skipped.
            for (i in 0..7) {
                Plog.v("--> Checking for day: $currentDate")

                val nextTimePair = timePairs.firstOrNull {
                    it.first.isSameDay(currentDate)
                }

                if (nextTimePair == null || nextTimePair.first.isClosed()) {
                    Plog.v("--> Time pair is null for opening time. Will check another day")

                    currentDate.addDay()
                    continue
                }

                Plog.v("--> Time pair found for opening time.")

                string = context.getString(R.string.poi_opens_text) + " " +
                    nextTimePair.first.printTime(context) +
                    " (${Utils.getDayNameFromKey(nextTimePair.first.dayOfWeek, context)})"

                Plog.v("--> actual: $actualPointrCalendar -> ${nextTimePair.first}")

                // Only a current time of 23:xx with a 0:xx opening on the next weekday can count
                // as soon here, since isSoonTo returns false for every other later-day case.
                state = if (actualPointrCalendar.isSoonTo(nextTimePair.first)) {
                    PTRPoiOpenState.opensSoon
                } else {
                    PTRPoiOpenState.closed
                }

                break
            }

            Plog.v("--> Returning opening time information with: $string - $state")

            return PTRPoiOpenInformation(string, state)
        }

        /**
         * Follows the open stretch forward from weekday dow to find when it really closes,
         * recursing into the next day's pair while the days join up. A slot ending on its own day
         * closes at its end. A slot running into the next day closes at its end unless the next
         * day is a full day, which is followed further. Otherwise it recurses, or returns the next
         * day's start when that day is closed.
         */
        private fun checkClosingTime(
            depth: Int = 0,
            dow: Int,
            openingTime: Pair<PointrCalendar, PointrCalendar>,
            timePairs: List<Pair<PointrCalendar, PointrCalendar>>
        ): PointrCalendar? {
            // Each level adds one to depth, so with seven pairs at most eight levels run before
            // null ends a week of joined full days.
            if (depth >= timePairs.size + 1) {
                return null
            }
            // mod keeps the index in 0–6; example: dow 6 (Sunday) gives 0 (Monday).
            val nextDay = (dow + 1).mod(7)

            var actualTime: PointrCalendar? = null

            if (nextDay < timePairs.size) {
                val nextOpenPair = timePairs[nextDay]

                val nextOpeningTime = nextOpenPair.first

                if (openingTime.first.isSameDay(openingTime.second)) {
                    actualTime = if (openingTime.first.isOpen24Hour(openingTime.second)) {
                        checkClosingTime(depth + 1, nextDay, nextOpenPair, timePairs)
                    } else {
                        openingTime.second
                    }
                } else if (openingTime.second.isSameDay(nextOpeningTime)) {
                    Plog.v("--> is not afterday")

                    if (nextOpenPair.first.isOpen24Hour(nextOpenPair.second)) {
                        actualTime = checkClosingTime(depth + 1, nextDay, nextOpenPair, timePairs)
                    } else {
                        actualTime = openingTime.second
                    }
                } else {
                    if (nextOpenPair.first.isClosed()) {
                        Plog.v("--> next is closed")
                        actualTime = nextOpenPair.first
                    } else {
                        actualTime = checkClosingTime(depth + 1, nextDay, nextOpenPair, timePairs)
                    }
                }
            } else {
                // only a single time pair in the list
                if (timePairs.size == 1) {
                    // When the next index is past the end of the list and there is one pair, the
                    // slot's end is used only while now is still before it. Otherwise actualTime
                    // stays null.
                    val currentTime = PointrCalendar.currentDate

                    if (currentTime.isBefore(openingTime.second)) {
                        actualTime = openingTime.second
                    }
                }

                return actualTime
            }

            return actualTime
        }

        /**
         * Combines a slide toward the start edge with a fade, both lasting 250 ms with a
         * decelerating curve. START follows the layout direction, so the exit goes left in
         * left-to-right layouts and right in right-to-left ones.
         */
        fun getFragmentExitTransition(): TransitionSet? {
            val leftSlide = Slide()
            leftSlide.slideEdge = Gravity.START

            return TransitionSet()
                .addTransition(leftSlide)
                .addTransition(Fade())
                .setDuration(250)
                .setInterpolator(DecelerateInterpolator(2f))
        }

        /**
         * Builds one pair per map entry keyed by weekday. A day with no slots gets two unset
         * calendars that read as closed, and otherwise only the day's first slot is used. The list
         * follows the map's iteration order, which is what checkClosingTime's index-by-weekday
         * lookups depend on.
         */
        internal fun checkStatusOfPoi(ptrPoiDaySchedule: PTRPoiDaySchedule, context: Context): PTRPoiOpenInformation {
            val map = ptrPoiDaySchedule.mapOfTimeSlots

            val timePairs = mutableListOf<Pair<PointrCalendar, PointrCalendar>>()

            for (entry in map) {
                if (entry.value.isEmpty()) {
                    val calendar = PointrCalendar(entry.key)
                    val copyCalendar = calendar.copy()

                    timePairs.add(Pair(calendar, copyCalendar))
                    continue
                }

                val timeSlot = entry.value[0]

                val timePair = getTimePairFromTimeSlot(timeSlot, entry.key)
                timePairs.add(timePair)
            }

            return checkPoiState(timePairs, context)
        }

        /**
         * Keys follow the Monday-first 0–6 numbering from convertAndroidKeyToPointrKey, and any
         * other value gives the unknown string.
         */
        fun getDayNameFromKey(day: Int, context: Context): String {
            return when (day) {
                0 -> context.getString(R.string.monday)
                1 -> context.getString(R.string.tuesday)
                2 -> context.getString(R.string.wednesday)
                3 -> context.getString(R.string.thursday)
                4 -> context.getString(R.string.friday)
                5 -> context.getString(R.string.saturday)
                6 -> context.getString(R.string.sunday)
                else -> context.getString(R.string.unknown)
            }
        }

        /**
         * Puts the slot's hour and minute onto today's date in the default zone and formats it
         * with the device time format, so the text follows the 12/24-hour setting. The slot's
         * offset is not applied.
         */
        fun getStringFromTimeSchedule(poiScheduleTime: PTRPoiScheduleTime, context: Context): String {
            val currentCalendar = Calendar.getInstance(Locale.getDefault())

            currentCalendar.setSameHourAndMins(poiScheduleTime.hours, poiScheduleTime.minutes)

            return currentCalendar.getTimeStringAccordingToLocale(context)
        }

        // Pointr days start with Monday as 0 and end with Sunday as 6
        private fun convertAndroidKeyToPointrKey(key: Int): Int {
            // Android's Calendar numbers days starting with SUNDAY = 1, so an explicit lookup is
            // used instead of arithmetic.
            return when (key) {
                Calendar.MONDAY -> 0
                Calendar.TUESDAY -> 1
                Calendar.WEDNESDAY -> 2
                Calendar.THURSDAY -> 3
                Calendar.FRIDAY -> 4
                Calendar.SATURDAY -> 5
                Calendar.SUNDAY -> 6
                else -> PositioningTypes.INVALID_INTEGER
            }
        }

        /**
         * Also clears seconds and milliseconds, so calendars set this way differ only in date and
         * not by leftover sub-minute time.
         */
        fun Calendar.setSameHourAndMins(hours: Int, minutes: Int) {
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        /**
         * Formats the calendar's instant with the device time format from getTimeFormatter. The
         * date part is dropped.
         */
        fun Calendar.getTimeStringAccordingToLocale(context: Context): String {
            val formatter = getTimeFormatter(context)

            return formatter.format(Date(timeInMillis))
        }

        /**
         * Returns the platform's short time format for the context, which follows the user's
         * 12/24-hour setting.
         */
        fun getTimeFormatter(context: Context): DateFormat {
            return android.text.format.DateFormat.getTimeFormat(context)
        }

        /**
         * Runs the runnable once, on the first global layout in which the view has a non-zero
         * size, then removes the listener. Passes with zero width or height are skipped and the
         * listener stays registered, so a view that never gets a size never runs the runnable.
         */
        fun doOnceOnGlobalLayoutOfView(view: View?, runnable: Runnable?) {
            if (view != null) {
                view.viewTreeObserver?.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        // Guards against a callback that was already dispatched before the removal
                        // takes effect.
                        private var hasTriggered = false

                        override fun onGlobalLayout() {
                            if (hasTriggered) return

                            // isAlive is checked because using a ViewTreeObserver that is no
                            // longer alive throws IllegalStateException.
                            if (view.viewTreeObserver?.isAlive == true && view.width > 0 && view.height > 0) {
                                hasTriggered = true

                                view.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                                runnable?.run()
                            }
                        }
                    }
                )
            }
        }

        /**
         * New calendar in the default zone and locale holding the same instant. The source's other
         * settings, such as a custom time zone, are not carried over.
         */
        fun Calendar.copy(): Calendar {
            val newCalendar = Calendar.getInstance(Locale.getDefault())
            newCalendar.timeInMillis = timeInMillis
            return newCalendar
        }

        /**
         * Always posts to the main looper, so the runnable runs on the UI thread after at least
         * mills milliseconds, whichever thread calls this.
         */
        fun runAfter(mills: Long, runnable: Runnable) {
            Handler(Looper.getMainLooper()).postDelayed(runnable, mills)
        }

        /**
         * Compact mode separates block-level elements with single line breaks instead of blank
         * lines.
         */
        fun getSpannedText(text: String): Spanned? {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        }

        /**
         * Tests the point against the rectangle from getGlobalVisibleRect, so the point must use
         * the same root-view coordinates. A null or GONE view never contains a point, and
         * fractional coordinates are truncated by toInt.
         */
        fun viewContainsPoint(point: PointF, view: View?): Boolean {
            if (view == null || view.visibility == View.GONE) {
                return false
            }

            val location = IntArray(2)
            view.getLocationOnScreen(location) // Get the view's position on the screen

            // Calculate the view's bounds
            val viewRect = Rect()
            view.getGlobalVisibleRect(viewRect)

            return viewRect.contains(point.x.toInt(), point.y.toInt())
        }

        /**
         * Combines a fade with a slide in from one parent width to the right. Because the set is
         * built with shareInterpolator true, both parts use its 400 ms duration and decelerating
         * interpolator. timeOffset delays the start by that many milliseconds.
         */
        fun getEntryAnimation(timeOffset: Int): AnimationSet {
            val alpha = AlphaAnimation(-8f, 1f)

            val rightToLeft = getRightToLeftAnimation(Animation.RELATIVE_TO_PARENT)

            val animSet = AnimationSet(true)
            animSet.addAnimation(alpha)
            animSet.addAnimation(rightToLeft)
            animSet.startOffset = timeOffset.toLong()
            animSet.duration = 400
            animSet.interpolator = DecelerateInterpolator(2.5f)

            return animSet
        }

        /**
         * Moves from a horizontal offset of 1 in the given relative mode (one parent width with
         * RELATIVE_TO_PARENT) to the resting position, with no vertical movement.
         */
        fun getRightToLeftAnimation(relativeMode: Int): Animation {
            return TranslateAnimation(relativeMode, 1f, relativeMode, 0f, relativeMode, 0f, relativeMode, 0f)
        }

        /**
         * Applies the style resource through setTextAppearance(int), which sets text size, color
         * and related attributes from resId.
         */
        fun TextView.setStyle(context: Context, resId: Int) {
            setTextAppearance(resId)
        }

        /**
         * Same compact HTML parsing as getSpannedText, assigned straight to the view's text.
         */
        fun TextView.fromHtml(htmlText: String) {
            text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
        }

        /**
         * Calculates angle change between 2 angles in radians
        */
        internal fun getAngleChangeInRadians(fromAngle: Double, toAngle: Double): Double {
            // The native getAngleChange0 computes the result from both angles as given.
            return getAngleChange0(fromAngle, toAngle)
        }

        /**
         * Calculates angle change between 2 angles in degrees
         */
        internal fun getAngleChangeInDegrees(fromAngle: Double, toAngle: Double): Double {
            // Both angles are first brought into [0, 360), so the result lies in (-360, 360) and
            // is not folded to the shorter turn. Example: from 350 to 10 gives -340.
            val fromNormalized = normalizeAngleInDegrees(fromAngle)
            val toNormalized = normalizeAngleInDegrees(toAngle)

            return toNormalized - fromNormalized
        }

        /**
         * Passes the path's native shared pointer and forwards useHeadingInDegrees unchanged to
         * native code.
         */
        internal fun getLookAheadAngle(path: Path, distanceInMeters: Double, useHeadingInDegrees: Boolean): Double =
            getLookAheadAngle0(path.cppSharedPtr, distanceInMeters, useHeadingInDegrees)

        /**
         * Converts a degree bearing to radians in [0, π] or (-π, 0). The angle is normalized to
         * [0, 360), converted, and values above π are shifted down by 2π. Example: 270° becomes
         * 3π/2 and then -π/2.
         */
        internal fun mapAngleFromMaplibreToSDK(angleInDegrees: Double): Double {
            var expectedBearing = Math.toRadians(normalizeAngleInDegrees(angleInDegrees))

            if (expectedBearing > Math.PI) {
                expectedBearing = expectedBearing - 2 * Math.PI
            }

            return expectedBearing
        }

        /**
         * Runs the other way: the native normalization runs first, and any negative degree result
         * gets 360 added, so the output is never negative. Example: a normalized value of -π/2
         * becomes -90 and then 270.
         */
        internal fun mapAngleFromSDKToMaplibre(angleInRadians: Double): Double {
            var angleDegrees = Math.toDegrees(normalizeAngleInRadians(angleInRadians))

            if (angleDegrees < 0) {
                angleDegrees += 360
            }

            return angleDegrees
        }

        /**
         * Adds 360 until the value is non-negative, then takes the remainder for values of 360 or
         * more, giving [0, 360). Examples: -30 gives 330 and 725 gives 5. The loop runs once per
         * 360 degrees of negative input.
         */
        internal fun normalizeAngleInDegrees(angle: Double): Double {
            var params = angle

            while (params < 0) {
                params += 360.0
            }

            return if (params >= 360.0) (params % 360.0) else params
        }

        /**
         * Native normalization. mapAngleFromSDKToMaplibre adds 360 to any negative result it gets
         * from here.
         */
        internal fun normalizeAngleInRadians(angleInRadians: Double): Double {
            return normalizeAngle0(angleInRadians)
        }

        /**
         * Hands the parsed URI to any app that can view it through ACTION_VIEW. The url is parsed
         * as given, without checking its scheme.
         */
        fun openWebLink(activity: Activity, url: String) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            activity.startActivity(i)
        }

        /**
         * Drops the scheme by keeping the text after the first "://". For an input with scheme x
         * and rest poi/12, it returns poi/12. Only the second split part is kept, so anything
         * after a further "://" is also dropped. Input without "://" is returned unchanged.
         */
        fun stripDeepLinkUrl(deepLinkUrl: String): String {
            if (deepLinkUrl.isEmpty()) return deepLinkUrl

            val splitUrl = deepLinkUrl.split("://")

            return if (splitUrl.size >= 2) {
                splitUrl[1]
            } else {
                deepLinkUrl
            }
        }

        /**
         * Computes the distance and bearing from one point to another
         */
        internal fun computeDistanceAndBearing(
            from: GeoPoint,
            to: GeoPoint
        ): DistanceAndBearing {
            // Passes the native pointers of both points to computeDistanceAndBearing0 and returns
            // its result without changes.
            return computeDistanceAndBearing0(
                from.cppSharedPtr,
                to.cppSharedPtr
            )
        }

        /**
         * Builds the level title, building display title and site title separated by commas.
         * Returns null when the poi has no level or its level has no building.
         */
        fun getLocationText(poi: Poi): String? {
            if (poi.location?.level == null || poi.location?.level?.building == null) {
                Plog.w("Poi location info is invalid. Can't assign location text")

                return null
            }

            return "${poi.location?.level?.title}, ${poi.location?.level?.building?.displayableTitle}, " +
                "${poi.location?.level?.building?.site?.title}"
        }

        /**
         * Pairs the poi with its location text, which is null in the cases getLocationText
         * rejects.
         */
        fun mapPoiToItem(poi: Poi): SearchItemViewModel.PoiViewModel {
            return SearchItemViewModel.PoiViewModel(
                poi,
                getLocationText(poi)
            )
        }

        /**
         * Serializes any object to JSON with a new Gson instance on each call. It takes an
         * argument and is a companion function, so it does not override Any.toString.
         */
        fun toString(o: Any): String = Gson().toJson(o)

        /**
         * Native calls are dispatched by a name string through multiplatform.NativeCore, and the
         * cast assumes the native side returns a DistanceAndBearing.
         */
        @JvmStatic
        private fun computeDistanceAndBearing0(
            ptr1: CppSharedPtr,
            ptr2: CppSharedPtr
        ): DistanceAndBearing = multiplatform.NativeCore.call("Utils.computeDistanceAndBearing0", ptr1, ptr2) as DistanceAndBearing

        @JvmStatic
        private fun getAngleChange0(fromAngle: Double, toAngle: Double): Double = multiplatform.NativeCore.callDouble("Utils.getAngleChange0", fromAngle, toAngle)

        /**
         * The path's shared pointer is handed to native code, which computes the angle ahead along
         * the path for the given distance.
         */
        @JvmStatic
        private fun getLookAheadAngle0(
            sharedPtr: CppSharedPtr,
            distanceInMeters: Double,
            useHeadingInDegrees: Boolean
        ): Double = multiplatform.NativeCore.callDouble("Utils.getLookAheadAngle0", sharedPtr, distanceInMeters, useHeadingInDegrees)

        /**
         * Conversion utilities
        */
        @JvmStatic
        private fun metersToFeet0(distanceInMeters: Double): Double = multiplatform.NativeCore.callDouble("Utils.metersToFeet0", distanceInMeters)

        @JvmStatic
        private fun metersToMiles0(distanceInMeters: Double): Double = multiplatform.NativeCore.callDouble("Utils.metersToMiles0", distanceInMeters)

        /**
         * Angles management
         */
        @JvmStatic
        private fun normalizeAngle0(angleInRadians: Double): Double = multiplatform.NativeCore.callDouble("Utils.normalizeAngle0", angleInRadians)
    }

    /**
     * A count of one time unit, such as 3 DAY, that convertToString renders as localized text. The
     * companion's convertSecondsToDurationString splits seconds into a sequence of these.
     */
    data class NamedTimeUnit(val numberOfUnits: Long, val unitType: UnitType) {

        /**
         * Only positive counts count as present, so zero parts are left out of the joined duration
         * text.
         */
        fun isNotZero() = numberOfUnits > 0

        /**
         * Picks the string resource for the unit and fills it with the count formatted for the
         * system locale. The when covers every UnitType, so it needs no else branch.
         */
        fun convertToString(context: Context): String {
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            return when (unitType) {
                UnitType.YEAR -> context.getString(
                    R.string.n_year_s,
                    formatter.format(numberOfUnits)
                )

                UnitType.MONTH -> context.getString(
                    R.string.n_month_s,
                    formatter.format(numberOfUnits)
                )

                UnitType.WEEK -> context.getString(
                    R.string.n_week_s,
                    formatter.format(numberOfUnits)
                )

                UnitType.DAY -> context.getString(
                    R.string.n_day_s,
                    formatter.format(numberOfUnits)
                )

                UnitType.HOUR -> context.getString(
                    R.string.n_hour_s,
                    formatter.format(numberOfUnits)
                )

                UnitType.MINUTE -> context.getString(
                    R.string.n_min_s,
                    formatter.format(numberOfUnits)
                )

                UnitType.SECOND -> context.getString(
                    R.string.n_sec_s,
                    formatter.format(numberOfUnits)
                )
            }
        }

        companion object {

            /**
             * Returns the less-than-one-minute text under 60 seconds. Otherwise it splits the time
             * into years, months, weeks, days, hours, minutes and seconds by successive division
             * and remainder, then joins the non-zero parts with commas, or returns only the
             * largest when shouldGetOnlyLargest is set. Example: 90061 seconds gives 1 day, 1
             * hour, 1 minute and 1 second, or just 1 day.
             */
            fun convertSecondsToDurationString(
                seconds: Long,
                shouldGetOnlyLargest: Boolean,
                context: Context
            ): String {
                if (seconds < 60) {
                    return context.getString(R.string.less_than_1_min)
                }

                // The arithmetic uses Long, so year-sized millisecond values do not overflow the
                // way Int would.
                val millisSeconds = 1000L * seconds

                // unit lengths in milliseconds; a month counts as 30 days and a year as 365 days
                val oneSecond = 1000L
                val oneMinute = 60 * oneSecond
                val oneHour = 60 * oneMinute
                val oneDay = 24 * oneHour
                val oneWeek = 7 * oneDay
                val oneMonth = 30 * oneDay
                val oneYear = 365 * oneDay

                val years = millisSeconds / oneYear
                // Each remainder feeds the next smaller unit. Example: 400 days gives 1 year with
                // 35 days left, then 1 month with 5 days left, then 0 weeks and 5 days.
                val monthsRemainder = millisSeconds % oneYear

                val months = monthsRemainder / oneMonth
                val weeksRemainder = monthsRemainder % oneMonth

                val weeks = weeksRemainder / oneWeek
                val daysRemainder = weeksRemainder % oneWeek

                val days = daysRemainder / oneDay
                val hoursRemainder = daysRemainder % oneDay

                val hours = hoursRemainder / oneHour
                val minutesRemainder = hoursRemainder % oneHour

                val minutes = minutesRemainder / oneMinute
                val secondsRemainder = minutesRemainder % oneMinute

                // Whole seconds remain, because the input was a whole number of seconds converted
                // to milliseconds.
                val remainderSeconds = secondsRemainder / oneSecond

                val numbers = arrayOf(
                    NamedTimeUnit(years, NamedTimeUnit.Companion.UnitType.YEAR),
                    NamedTimeUnit(months, NamedTimeUnit.Companion.UnitType.MONTH),
                    NamedTimeUnit(weeks, NamedTimeUnit.Companion.UnitType.WEEK),
                    NamedTimeUnit(days, NamedTimeUnit.Companion.UnitType.DAY),
                    NamedTimeUnit(hours, NamedTimeUnit.Companion.UnitType.HOUR),
                    NamedTimeUnit(minutes, NamedTimeUnit.Companion.UnitType.MINUTE),
                    NamedTimeUnit(remainderSeconds, NamedTimeUnit.Companion.UnitType.SECOND)
                )

                var totalDurationString = ""
                var firstInList: NamedTimeUnit? = null

                // The array order, largest unit first, sets the order in the joined text and makes
                // the first non-zero entry the largest unit.
                for (number in numbers) {
                    if (number.isNotZero()) {
                        if (firstInList == null) {
                            firstInList = number
                        }

                        if (totalDurationString.isEmpty()) {
                            totalDurationString = number.convertToString(context)
                            continue
                        }

                        totalDurationString += ", " + number.convertToString(context)
                    }
                }

                // Inputs of 60 seconds or more always have a non-zero minute or larger part, so
                // firstInList is set whenever this line is reached.
                return if (shouldGetOnlyLargest && firstInList != null) {
                    firstInList.convertToString(context)
                } else {
                    totalDurationString
                }
            }

            /**
             * Units are listed from largest to smallest, matching the order
             * convertSecondsToDurationString builds, and convertToString maps each one to its
             * string resource.
             */
            enum class UnitType {
                YEAR,
                MONTH,
                WEEK,
                DAY,
                HOUR,
                MINUTE,
                SECOND,
            }
        }
    }
}
