/*
 * Converts PassInfo.Contact to and from a JSON object with the keys "name" and "details". The name
 * is required, while details may be null and may be absent. When details is absent, a reflectively
 * found constructor is called with a bit mask so the class's own default for it applies.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PassInfo_ContactJsonAdapter(moshi: Moshi) : JsonAdapter<PassInfo.Contact>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "details")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val detailsAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "details")

    /**
     * Holds the mask-taking constructor after the first lookup, so later reads of contacts without
     * details skip reflection.
     */
    @Volatile
    private var constructorRef: Constructor<PassInfo.Contact>? = null

    override fun toJson(writer: JsonWriter, contact: PassInfo.Contact?) {
        if (contact == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, contact.name)
        writer.name("details")
        detailsAdapter.toJson(writer, contact.details)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PassInfo.Contact {
        var name: String? = null
        var details: String? = null
        // Bit 1 is cleared once "details" was read.
        var mask: Int = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                // Unlike name, details is not null-checked: an explicit JSON null is kept and
                // still counts as present.
                1 -> {
                    details = detailsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Bit 1 cleared means details was seen, so the plain constructor gets the value read, null
        // included; an untouched mask of 0xffffffff takes the else branch.
        return if (mask == 0xfffffffd.toInt()) {
            PassInfo.Contact(
                    name ?: throw Util.missingProperty("name", "name", reader),
                    details)
        } else {
            // The looked-up constructor takes name, details, the Int mask and Moshi's constructor
            // marker.
            val localConstructor: Constructor<PassInfo.Contact> = this.constructorRef ?: PassInfo.Contact::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Details is passed as null with bit 1 still set, so the constructor substitutes its
            // default for it.
            localConstructor.newInstance(name ?: throw Util.missingProperty("name", "name", reader),
                    details,
                    mask, null) as PassInfo.Contact
        }
    }

    /**
     * Returns a fixed label naming the adapted type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(PassInfo.Contact)"
    }
}
