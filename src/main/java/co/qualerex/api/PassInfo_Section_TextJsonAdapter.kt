/*
 * Converts PassInfo.Section.Text to and from a JSON object with required String keys "title" and
 * "text" and an optional Boolean "lockedTitle". A bit mask records whether lockedTitle was read.
 * If it was not, the constructor with default arguments is fetched by reflection, cached in
 * constructorRef, and invoked so the class picks its own default.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Implementation for PassInfo.Section.Text
 */
class PassInfo_Section_TextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PassInfo.Section.Text>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "text",
        "lockedTitle"
    )
    /**
     * One String adapter serves both the "title" and "text" keys, for reading and for writing.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val lockedTitleAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "lockedTitle")

    @Volatile
    private var constructorRef: Constructor<PassInfo.Section.Text>? = null

    override fun fromJson(reader: JsonReader): PassInfo.Section.Text {
        // Placeholder that is passed only to the defaults constructor, and only when the mask bit
        // asks for the default value instead.
        var lockedTitle: Boolean? = false
        reader.beginObject()
        var title: String? = null
        var text: String? = null
        // Starts as -1, with all bits set; clearing bit 2 (value 4) marks the third constructor
        // parameter, lockedTitle, as supplied.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
                        reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text",
                        reader)
                2 -> {
                    lockedTitle =
                            lockedTitleAdapter.fromJson(reader) ?: throw unexpectedNull("lockedTitle",
                                    "lockedTitle", reader)
                    // lockedTitle was present, so its default value is not needed
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"T","text":"X","lockedTitle":true} leaves mask0 at -5 and takes this
        // direct call; without "lockedTitle" the mask stays -1 and the else branch runs.
        return if (mask0 == 0xfffffffb.toInt()) {
            PassInfo.Section.Text(
                title = title ?: throw missingProperty("title", "title", reader),
                text = text ?: throw missingProperty("text", "text", reader),
                lockedTitle = lockedTitle!!
            )
        } else {
            // Constructor with defaults is called
            val localConstructor: Constructor<PassInfo.Section.Text> = this.constructorRef
                ?: PassInfo.Section.Text::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // A missing "title" or "text" still throws on this path, because both are checked
            // before the reflective call.
            localConstructor.newInstance(
                title ?: throw missingProperty("title", "title", reader),
                text ?: throw missingProperty("text", "text", reader),
                lockedTitle,
                mask0,
                null
            )
        }
    }

    /**
     * All three keys are always written, so output read back by fromJson always takes the
     * direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: PassInfo.Section.Text?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("lockedTitle")
        lockedTitleAdapter.toJson(writer, value_.lockedTitle)
        writer.endObject()
    }

    /**
     * 43 = 21 + 21 + 1, the exact length of the result.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PassInfo.Section.Text").append(')')
    }
}
