/*
 * Converts PassInfo.Section.Image to and from a JSON object in which "title" is a String, "text"
 * holds the Uri stored in the property uri, and the optional "lockedTitle" is a Boolean. fromJson
 * records in a bit mask whether lockedTitle was read. If it was, the primary constructor is called
 * directly; otherwise a reflective call to Kotlin's default-arguments constructor lets the class
 * supply its own default. That constructor is cached in a volatile field shared by every call on
 * this adapter.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Implementation for PassInfo.Section.Image
 */
class PassInfo_Section_ImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PassInfo.Section.Image>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "text",
        "lockedTitle"
    )
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val uriAdapter: JsonAdapter<Uri> =
        moshi.adapter(Uri::class.java, emptySet(), "uri")
    private val lockedTitleAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "lockedTitle")

    @Volatile
    private var constructorRef: Constructor<PassInfo.Section.Image>? = null

    override fun fromJson(reader: JsonReader): PassInfo.Section.Image {
        // false is only a placeholder: it reaches a constructor only on the defaults path, where
        // the mask tells the class to ignore it.
        var lockedTitle: Boolean? = false
        reader.beginObject()
        var title: String? = null
        var uri: Uri? = null
        // Starts with all bits set, meaning every defaultable parameter takes its default; bit 2,
        // for the third parameter lockedTitle, is cleared when the key appears.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
                        reader)
                1 -> uri = uriAdapter.fromJson(reader) ?: throw unexpectedNull("uri", "text",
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
        // 0xfffffffb is -1 with bit 2 cleared, that is -5, so this holds exactly when
        // "lockedTitle" was read, which also guarantees lockedTitle!! is non-null.
        return if (mask0 == 0xfffffffb.toInt()) {
            PassInfo.Section.Image(
                title = title ?: throw missingProperty("title", "title", reader),
                uri = uri ?: throw missingProperty("uri", "text", reader),
                lockedTitle = lockedTitle!!
            )
        } else {
            // Constructor with defaults is called
            val localConstructor: Constructor<PassInfo.Section.Image> = this.constructorRef
                ?: PassInfo.Section.Image::class.java.getDeclaredConstructor(
                    String::class.java, Uri::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask can only be -1 or -5, so it is -1 here, telling the constructor to compute
            // lockedTitle's default; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                title ?: throw missingProperty("title", "title", reader),
                uri ?: throw missingProperty("uri", "text", reader),
                lockedTitle,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PassInfo.Section.Image?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("text")
        // The uri is written under the key "text", matching what fromJson reads.
        uriAdapter.toJson(writer, value_.uri)
        writer.name("lockedTitle")
        lockedTitleAdapter.toJson(writer, value_.lockedTitle)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PassInfo.Section.Image").append(')')
    }
}
