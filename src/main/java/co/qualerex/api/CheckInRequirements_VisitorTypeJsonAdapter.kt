/*
 * Converts CheckInRequirements.VisitorType to and from a JSON object. fromJson stores each
 * recognised key's value in a local nullable variable and builds the VisitorType only after the
 * object is closed, so missing required keys are reported at the end. toJson writes all eight keys
 * in a fixed order, whatever order they were read in. The delegate adapters come from the Moshi
 * instance passed to the constructor and serve both directions.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CheckInRequirements_VisitorTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckInRequirements.VisitorType>() {
    /**
     * Each name's position in this table is the index that selectName returns, so reordering it
     * means renumbering the when branches. The key color maps to colorName, and active,
     * emailRequired, mobileRequired and photoRequired map to the is-prefixed properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "name", "color", "active", "language", "emailRequired", "mobileRequired",
            "photoRequired",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "id"
        )

    /**
     * Shared by all four flag properties: active and the three required flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(), "isActive"
        )

    /**
     * This adapter accepts JSON null, which is why language is the one field read without a null
     * check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "language"
        )

    override fun fromJson(reader: JsonReader): CheckInRequirements.VisitorType {
        var id: String? = null
        var name: String? = null
        var color: String? = null
        var isActive: Boolean? = null
        var language: String? = null
        var emailRequired: Boolean? = null
        var mobileRequired: Boolean? = null
        var photoRequired: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each pass consumes one name/value pair, and a key that appears twice overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys give -1, and both the name and its value must be skipped so the
                    // reader lands on the next pair.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a required string fails at once, and the error names both
                    // the property and the JSON key.
                    id =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "id", "id", reader
                        )
                }

                1 -> {
                    name =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "name", "name", reader
                        )
                }

                2 -> {
                    color =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "colorName", "color", reader
                        )
                }

                3 -> {
                    isActive =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "isActive", "active", reader
                        )
                }

                // An explicit null and an absent key both leave language null.
                4 -> language = nullableStringAdapter.fromJson(reader)
                5 -> {
                    emailRequired =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "isEmailRequired", "emailRequired", reader
                        )
                }

                6 -> {
                    mobileRequired =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "isMobileRequired", "mobileRequired", reader
                        )
                }

                7 -> {
                    photoRequired =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "isPhotoRequired", "photoRequired", reader
                        )
                }
            }
        }
        reader.endObject()
        // Required properties are checked only here, after the whole object has been read. For
        // example, an object without active fails with a missing-property error for
        // isActive/active, even if every other key is valid.
        return CheckInRequirements.VisitorType(
            id = id ?: throw missingProperty("id", "id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            colorName = color ?: throw missingProperty("colorName", "color", reader),
            isActive = isActive ?: throw missingProperty("isActive", "active", reader),
            language = language,
            isEmailRequired = emailRequired ?: throw missingProperty(
                "isEmailRequired",
                "emailRequired",
                reader
            ),
            isMobileRequired = mobileRequired ?: throw missingProperty(
                "isMobileRequired",
                "mobileRequired",
                reader
            ),
            isPhotoRequired = photoRequired ?: throw missingProperty(
                "isPhotoRequired",
                "photoRequired",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckInRequirements.VisitorType?) {
        if (value_ == null) {
            // Null is rejected rather than written as JSON null, so callers must wrap the adapter
            // with nullSafe() to write nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("color")
        stringAdapter.toJson(writer, value_.colorName)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("emailRequired")
        booleanAdapter.toJson(writer, value_.isEmailRequired)
        writer.name("mobileRequired")
        booleanAdapter.toJson(writer, value_.isMobileRequired)
        writer.name("photoRequired")
        booleanAdapter.toJson(writer, value_.isPhotoRequired)
        writer.endObject()
    }

    /**
     * 53 is the exact length: 21 for GeneratedJsonAdapter(, 31 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(53) {
            append("GeneratedJsonAdapter(").append("CheckInRequirements.VisitorType").append(')')
        }
}
