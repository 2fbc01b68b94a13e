/*
 * Converts PassInfo.Document to and from a JSON object with the keys "file" and "name". The file
 * is a nested PassInfo.Document.File, read and written by its own Moshi adapter. Both properties
 * are required and neither may be JSON null, so there is no default-constructor path.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PassInfo_DocumentJsonAdapter(moshi: Moshi) : JsonAdapter<PassInfo.Document>() {
    /**
     * selectName returns the index in this list, so "file" maps to branch 0 and "name" to branch
     * 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file", "name")

    private val fileAdapter: JsonAdapter<PassInfo.Document.File> =
            moshi.adapter(PassInfo.Document.File::class.java, emptySet(), "file")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Writes file before name; a null document throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, document: PassInfo.Document?) {
        if (document == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file")
        fileAdapter.toJson(writer, document.file)
        writer.name("name")
        nameAdapter.toJson(writer, document.name)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PassInfo.Document {
        var file: PassInfo.Document.File? = null
        var name: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors here report the property as "file_" alongside the JSON key "file".
                0 -> file = fileAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("file_", "file", reader)
                1 -> name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after the object closes, so a missing key is reported only once the
        // whole JSON object has been read.
        return PassInfo.Document(
                file ?: throw Util.missingProperty("file_", "file", reader),
                name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PassInfo.Document)"
    }
}
