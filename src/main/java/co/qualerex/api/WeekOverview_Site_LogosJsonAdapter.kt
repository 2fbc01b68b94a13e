/*
 * Converts Site.Logos, which holds one optional square logo URL, to and from JSON through an
 * HttpUrl adapter that the supplied Moshi instance must be able to supply. Reading ignores every
 * key except "squareLogo" and never fails when the logo is missing or null; in that case it
 * returns Logos with a null URL. Writing always emits the one key.
 */
package co.qualerex.api

import co.qualerex.api.WeekOverview.Site
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl

class WeekOverview_Site_LogosJsonAdapter(moshi: Moshi): JsonAdapter<Site.Logos>() {
    private val options: JsonReader.Options = JsonReader.Options.of("squareLogo")
    private val squareLogoAdapter: JsonAdapter<HttpUrl?> = moshi.adapter(
        HttpUrl::class.java,
        emptySet(),
        "squareLogo"
    )

    override fun fromJson(reader: JsonReader): Site.Logos {
        reader.beginObject()
        var squareLogo: HttpUrl? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check, so an explicit null leaves squareLogo null just as an
                // absent key does.
                0 -> squareLogo = squareLogoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        return Site.Logos(squareLogo = squareLogo)
    }

    override fun toJson(writer: JsonWriter, value: Site.Logos?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("squareLogo")
        squareLogoAdapter.toJson(writer, value.squareLogo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WeekOverview.Site.Logos)"
}
