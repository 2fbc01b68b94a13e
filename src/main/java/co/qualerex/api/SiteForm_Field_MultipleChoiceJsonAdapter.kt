/*
 * Converts SiteForm.Field.MultipleChoice to and from a JSON object with seven keys, handing each
 * value to a Moshi adapter created once in the constructor. fromJson accepts keys in any order,
 * skips unknown ones and rejects null for every field except systemTag. allowedOptions is the only
 * field with a default, and one bit of an int mask records whether it was read. That bit decides
 * between the plain constructor and a defaults constructor found by reflection and cached in
 * constructorCache.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SiteForm_Field_MultipleChoiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SiteForm.Field.MultipleChoice>() {
    /**
     * selectName returns the index of the matched name in this list, so the when branches 0 to 6
     * depend on this order; the key required fills isRequired.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "required",
        "systemTag", "visitorTypes", "options", "allowedOptions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "isRequired")

    /**
     * Separate from stringAdapter because systemTag is nullable; its result is stored without a
     * null check.
     */
    private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "systemTag")

    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "visitorTypes")

    private val integerListAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "allowedOptions")

    /**
     * The capacity 51 is the exact result length: 21 characters of prefix, 29 of type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("SiteForm.Field.MultipleChoice").append(')') }

    /**
     * Filled on the first read that lacks allowedOptions; Volatile makes the stored constructor
     * visible across threads, and racing threads each store an equivalent one.
     */
    @Volatile
    private var constructorCache: Constructor<SiteForm.Field.MultipleChoice>? = null

    override fun fromJson(reader: JsonReader): SiteForm.Field.MultipleChoice {
        // Each local stays null until its key is read, so null after the loop means the key was
        // absent.
        var id: String? = null
        var label: String? = null
        var isRequired: Boolean? = null
        var systemTag: String? = null
        var visitorTypes: List<String>? = null
        var options: List<String>? = null
        var allowedOptions: List<Int>? = null

        // -1 sets all 32 bits; bit 6 (value 64) marks allowedOptions, the seventh constructor
        // parameter, as still missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both name and value of an unknown key are consumed so the next hasNext sees
                    // the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id",
                            "id", reader)
                    }
                }
                1 -> {
                    label = stringAdapter.fromJson(reader)
                    if (label == null) {
                        throw Util.unexpectedNull("label",
                            "label", reader)
                    }
                }
                2 -> {
                    isRequired = booleanAdapter.fromJson(reader)
                    if (isRequired == null) {
                        throw Util.unexpectedNull("isRequired",
                            "required", reader)
                    }
                }
                // JSON null is accepted here, and a missing key also leaves systemTag null.
                3 -> systemTag = optionalStringAdapter.fromJson(reader)
                4 -> {
                    visitorTypes = stringListAdapter.fromJson(reader)
                    if (visitorTypes == null) {
                        throw Util.unexpectedNull("visitorTypes",
                            "visitorTypes", reader)
                    }
                }
                5 -> {
                    options = stringListAdapter.fromJson(reader)
                    if (options == null) {
                        // Errors name the property options_ but the JSON key options.
                        throw Util.unexpectedNull("options_",
                            "options", reader)
                    }
                }
                6 -> {
                    allowedOptions = integerListAdapter.fromJson(reader)
                    if (allowedOptions == null) {
                        throw Util.unexpectedNull("allowedOptions", "allowedOptions", reader)
                    }
                    // Clear bit 6: allowedOptions was present
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFBF equals -65, which is -1 with bit 6 cleared, so equality means allowedOptions
        // was read; an object with only id, label, required, visitorTypes and options leaves mask0
        // at -1 and takes the reflective path.
        if (mask0 == 0xFFFFFFBF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SiteForm.Field.MultipleChoice(
                id = id ?: throw Util.missingProperty("id", "id",
                    reader),
                label = label ?: throw Util.missingProperty("label", "label",
                    reader),
                isRequired = isRequired ?: throw Util.missingProperty("isRequired", "required",
                    reader),
                systemTag = systemTag,
                visitorTypes = visitorTypes ?: throw Util.missingProperty("visitorTypes",
                    "visitorTypes", reader),
                options = options ?: throw Util.missingProperty("options_",
                    "options", reader), allowedOptions =
                allowedOptions as List<Int>
            )
        }
        // Some defaulted parameters are missing: call the synthetic defaults constructor
        // through reflection, passing the mask of present values.
        val localConstructor: Constructor<SiteForm.Field.MultipleChoice> =
            this.constructorCache ?:
                SiteForm.Field.MultipleChoice::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // Stored only after getDeclaredConstructor succeeds, so later reads skip the
                    // lookup.
                    this.constructorCache = it
                }
        // Required values are checked again because this path bypasses the direct call;
        // allowedOptions is null here, bit 6 set in mask0 makes the defaults constructor use its
        // own default, and the final null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            label ?: throw Util.missingProperty("label", "label", reader),
            isRequired ?: throw Util.missingProperty("isRequired", "required", reader),
            systemTag,
            visitorTypes ?: throw Util.missingProperty("visitorTypes", "visitorTypes", reader),
            options ?: throw Util.missingProperty("options_", "options", reader),
            allowedOptions,
            mask0,
            null
        )
    }

    /**
     * Writes the keys under the names fromJson matches, including isRequired under required, so
     * the output can be read back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: SiteForm.Field.MultipleChoice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.name("required")
        this.booleanAdapter.toJson(writer, value_.isRequired)
        writer.name("systemTag")
        this.optionalStringAdapter.toJson(writer, value_.systemTag)
        writer.name("visitorTypes")
        this.stringListAdapter.toJson(writer, value_.visitorTypes)
        writer.name("options")
        this.stringListAdapter.toJson(writer, value_.options)
        writer.name("allowedOptions")
        this.integerListAdapter.toJson(writer, value_.allowedOptions)
        writer.endObject()
    }
}
