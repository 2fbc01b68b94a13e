/*
 * Converts a Widget.PointrWayfinder to and from a JSON object whose single key is "data", and
 * hands that value to the adapter the Moshi instance supplies for Widget.PointrWayfinder.Data.
 * fromJson keeps the value in a local while it scans the keys and builds the result only after the
 * closing brace. toJson writes that one key back.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Widget_PointrWayfinderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Widget.PointrWayfinder>() {
    /**
     * selectName returns 0 for "data" and -1 for any other key, and the when below branches on
     * that number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
    )

    private val dataAdapter: JsonAdapter<Widget.PointrWayfinder.Data> =
        moshi.adapter(
            Widget.PointrWayfinder.Data::class.java,
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): Widget.PointrWayfinder {
        reader.beginObject()
        var data: Widget.PointrWayfinder.Data? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included, so extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data =
                        dataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "data_",
                                "data",
                                reader,
                            )
                }
            }
        }
        reader.endObject()
        // Absence is checked here, after endObject. For example, {} fails as a missing property,
        // while {"data": null} has already failed in the loop as an unexpected null.
        return Widget.PointrWayfinder(
            data = data ?: throw Util.missingProperty(
                "data_",
                "data",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Widget.PointrWayfinder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * The capacity of 44 is 21 + 22 + 1, the exact length of the text built, so the builder never
     * has to grow.
     */
    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Widget.PointrWayfinder").append(')')
    }
}
