/*
 * Converts Host to and from a JSON object with keys id, firstName, lastName and photoURL. The
 * three name fields are required strings sharing one adapter. The photo is an optional
 * android.net.Uri, decoded and encoded by whatever Uri adapter the Moshi instance supplies.
 */
package co.qualerex.api

import android.net.Uri
import co.qualerex.api.CheckInRequirements.Host
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckInRequirements_HostJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Host>() {

    private val options = JsonReader.Options.of("id", "firstName", "lastName", "photoURL")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * The name passed here is the property name photoUri, not the JSON key photoURL that the
     * options list and toJson use.
     */
    private val uriAdapter = moshi.adapter<Uri?>(Uri::class.java, emptySet(), "photoUri")

    override fun fromJson(reader: JsonReader): Host {
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var photoUri: Uri? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> firstName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                2 -> lastName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                // With no null check, a null or absent photoURL both yield a Host with no photo.
                3 -> photoUri = uriAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field that was never seen raises a missing-property error here; one that
        // arrived as JSON null has already failed in the loop with an unexpected-null error.
        return Host(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
            photoUri = photoUri
        )
    }

    override fun toJson(writer: JsonWriter, value_: Host?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        // The key is written as photoURL so that output read back by fromJson matches option index
        // 3.
        writer.name("photoURL")
        uriAdapter.toJson(writer, value_.photoUri)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CheckInRequirements.Host").append(')') }
}
