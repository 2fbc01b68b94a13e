/*
 * Moshi adapter object that converts Joda DateTime values to and from ISO-8601 strings, and Period
 * values to and from ISO period strings. Moshi picks each method by its annotation and by its
 * parameter or return type.
 */
package co.qualerex.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.format.ISODateTimeFormat

object DateTimeJsonAdapter {
    @ToJson
    fun dateTimeToJson(dateTIme: DateTime): String {
        return ISODateTimeFormat.dateTime().print(dateTIme)
    }

    @FromJson
    fun jsonToDateTime(json: String): DateTime {
        // The parser also accepts looser ISO forms than the printer writes, such as a date with no
        // time part.
        return ISODateTimeFormat.dateTimeParser().parseDateTime(json)
    }

    @FromJson
    fun jsonToPeriod(json: String): Period {
        return Period.parse(json)
    }

    @ToJson
    fun periodToJson(period: Period): String {
        return period.toString()
    }
}
