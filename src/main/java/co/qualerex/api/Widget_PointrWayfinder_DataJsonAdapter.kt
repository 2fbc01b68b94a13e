/*
 * Reads and writes Widget.PointrWayfinder.Data as a JSON object holding one required string,
 * "pointrVenueId", using Moshi's String adapter for the value. fromJson skips any other keys, and
 * toJson always writes exactly that one key.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Widget_PointrWayfinder_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Widget.PointrWayfinder.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pointrVenueId",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "pointrVenueId",
        )

    override fun fromJson(reader: JsonReader): Widget.PointrWayfinder.Data {
        reader.beginObject()
        var pointrVenueId: String? = null
        while (reader.hasNext()) {
            // If "pointrVenueId" appears twice, each match reassigns the local, so the last value
            // wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here, so the constructor below only ever
                    // receives a non-null string or finds the key missing.
                    pointrVenueId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "pointrVenueId", "pointrVenueId",
                                reader,
                            )
                }
            }
        }
        reader.endObject()
        // For example, {"other": 1} skips the unknown key, leaves pointrVenueId null, and then
        // throws a missing-property error here.
        return Widget.PointrWayfinder.Data(
            pointrVenueId = pointrVenueId ?: throw Util.missingProperty(
                "pointrVenueId",
                "pointrVenueId",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Widget.PointrWayfinder.Data?) {
        // A null value is rejected rather than written, and callers that need null output wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("pointrVenueId")
        stringAdapter.toJson(writer, value_.pointrVenueId)
        writer.endObject()
    }

    /**
     * 49 = 21 + 27 + 1, the number of characters in the resulting text.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("Widget.PointrWayfinder.Data").append(')')
    }
}
