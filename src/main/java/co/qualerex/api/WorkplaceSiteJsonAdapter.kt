/*
 * Converts WorkplaceSite to and from JSON, using one Moshi adapter per field type, all fetched
 * once in the constructor. fromJson matches keys against a fixed options table, collects the
 * values in nullable locals, and checks the required fields once the object closes. toJson writes
 * every field under its JSON key in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class WorkplaceSiteJsonAdapter(moshi: Moshi) : JsonAdapter<WorkplaceSite>() {
    /**
     * The order matters, because selectName returns positions in this list and the branches 0 to 6
     * in fromJson rely on them.
     */
    private val options = JsonReader.Options.of("id", "name", "address", "latitude", "longitude", "geoRadiusMeters",
        "logoUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This is the same String lookup as stringAdapter, and only the caller differs, since it keeps
     * a null instead of rejecting it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "address")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "lat")

    private val httpUrlAdapter: JsonAdapter<HttpUrl?> = moshi.adapter(HttpUrl::class.java, emptySet(), "logo")

    /**
     * If a key appears twice, its last value is kept, and unknown keys are skipped. For example,
     * {"id":"a","name":"b","latitude":1.5,"longitude":2.0,"geoRadiusMeters":50} gives a site whose
     * address and logo are null.
     */
    override fun fromJson(reader: JsonReader): WorkplaceSite {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var address: String? = null
        var lat: Double? = null
        var lng: Double? = null
        var geoRadiusMeters: Double? = null
        var logo: HttpUrl? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An id, name or number that is present but null throws unexpectedNull, naming
                // both the property and its JSON key, such as lat and latitude.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                2 -> address = nullableStringAdapter.fromJson(reader)
                3 -> lat = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("lat", "latitude", reader)
                4 -> lng = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("lng", "longitude", reader)
                5 -> geoRadiusMeters = doubleAdapter.fromJson(reader) ?: throw
                    unexpectedNull("geoRadiusMeters", "geoRadiusMeters", reader)
                6 -> logo = httpUrlAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required field still unset after the whole object throws missingProperty, while
        // address and logo may simply be absent.
        return WorkplaceSite(id ?: throw missingProperty("id", "id", reader), name ?: throw
            missingProperty("name", "name", reader), address, lat ?: throw missingProperty("lat", "latitude", reader),
            lng ?: throw missingProperty("lng", "longitude", reader), geoRadiusMeters ?: throw
            missingProperty("geoRadiusMeters", "geoRadiusMeters", reader), logo)
    }

    override fun toJson(writer: JsonWriter, value: WorkplaceSite?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written even when address or logo is null, and the nullable adapters
        // then pass that null on to the writer.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.lng)
        writer.name("geoRadiusMeters")
        doubleAdapter.toJson(writer, value.geoRadiusMeters)
        writer.name("logoUrl")
        httpUrlAdapter.toJson(writer, value.logo)
        writer.endObject()
    }

    override fun toString(): String {
        return (35).let { StringBuilder(it).append("GeneratedJsonAdapter(").append("WorkplaceSite").
            append(')').toString() }
    }
}
