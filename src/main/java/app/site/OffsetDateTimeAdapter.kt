package app.site

import com.squareup.sqldelight.ColumnAdapter
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId

/** Stores a time as epoch milliseconds; read back in the device's zone. */
internal object OffsetDateTimeAdapter : ColumnAdapter<OffsetDateTime, Long> {
    override fun decode(databaseValue: Long): OffsetDateTime =
        OffsetDateTime.ofInstant(Instant.ofEpochMilli(databaseValue), ZoneId.systemDefault())

    override fun encode(value: OffsetDateTime): Long = value.toInstant().toEpochMilli()
}
