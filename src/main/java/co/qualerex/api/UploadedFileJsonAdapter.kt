/*
 * A hand-written Moshi adapter for UploadedFile that reads one string key and turns it into an
 * HttpUrl.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl.Companion.toHttpUrl

/** Reads and writes UploadedFile as {"url": "..."}; other keys are skipped. */
class UploadedFileJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<UploadedFile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    override fun fromJson(reader: JsonReader): UploadedFile {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "url". Any other name gives -1 here and is skipped along with its value.
            // If the url key repeats, the last value wins.
            when (reader.selectName(options)) {
                0 -> url = reader.nextString()
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A missing url throws JsonDataException naming the path. A string that isn't a valid http
        // or https URL makes toHttpUrl throw IllegalArgumentException.
        return UploadedFile((url ?: throw JsonDataException("Required value 'url' missing at ${reader.path}")).toHttpUrl())
    }

    override fun toJson(writer: JsonWriter, value: UploadedFile?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url").value(value.url.toString())
        writer.endObject()
    }
}
