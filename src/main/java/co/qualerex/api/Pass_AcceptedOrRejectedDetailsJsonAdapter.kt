/*
 * Converts Pass.AcceptedOrRejectedDetails, a JSON object with one required "date" key, to and from
 * JSON. fromJson reads the date through the Moshi OffsetDateTime adapter, and toJson writes it
 * back under the same key.
 */
package co.qualerex.api

import co.qualerex.api.Pass.AcceptedOrRejectedDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.OffsetDateTime
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class Pass_AcceptedOrRejectedDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<AcceptedOrRejectedDetails>() {
    /**
     * selectName returns 0 for "date", the only branch in fromJson; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "date"
    )
    private val dateAdapter: JsonAdapter<OffsetDateTime> = moshi.adapter(
        OffsetDateTime::class.java,
        emptySet(), "date"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Pass.AcceptedOrRejectedDetails)"

    override fun fromJson(reader: JsonReader): AcceptedOrRejectedDetails {
        var date: OffsetDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Extra keys are ignored, so the object may carry other fields.
                    reader.skipValue()
                }

                0 -> {
                    date = dateAdapter.fromJson(reader)
                    // A present but null date fails here; an absent one is caught after endObject.
                    if (date == null) {
                        throw unexpectedNull(
                            "date", "date", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Reached only when no "date" key appeared; if the key repeats, the last value wins.
        if (date == null) {
            throw missingProperty("date", "date", reader)
        }
        return AcceptedOrRejectedDetails(
            date
        )
    }

    override fun toJson(writer: JsonWriter, value: AcceptedOrRejectedDetails?) {
        if (value == null) {
            // Nothing is written before this throw, so the writer stays untouched.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        dateAdapter.toJson(writer, value.date)
        writer.endObject()
    }
}
