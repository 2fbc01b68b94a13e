/*
 * Reads and writes the two string-set properties of AutoCheckInAvailable as a JSON object with
 * keys permitted and enabled, both through one shared set adapter. fromJson records which keys
 * arrived in a bitmask. When both arrived it builds the object directly; otherwise it uses a
 * constructor found by reflection that fills the absent ones with their defaults. That constructor
 * is looked up once and cached for later calls.
 */
package co.qualerex.api

import co.qualerex.api.CheckInRequirements.AutoCheckInAvailable
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckInRequirements_AutoCheckInAvailableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AutoCheckInAvailable>() {

    private val options = JsonReader.Options.of("permitted", "enabled")

    private val stringSetAdapter = moshi.adapter<Set<@JvmSuppressWildcards String>>(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "permitted")

    @Volatile
    private var constructorRef: Constructor<AutoCheckInAvailable>? = null

    override fun fromJson(reader: JsonReader): AutoCheckInAvailable {
        var permitted: Set<String>? = null

        var enabled: Set<String>? = null

        // Starts with all bits set, where bit 0 stands for permitted and bit 1 for enabled; each
        // bit is cleared when its key is read, so a bit still set marks a parameter left to its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here, while an absent key only leaves its bit
                    // set.
                    permitted = stringSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permitted", "permitted", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    enabled = stringSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared: every property was present, so the primary constructor can be used.
        return if (mask0 == -4) {
            AutoCheckInAvailable(
                permitted = permitted as Set<String>,
                enabled = enabled as Set<String>
            )
        } else {
            val localConstructor = constructorRef
            // Looks up the constructor that takes both sets, the int mask and the marker
            // parameter; for example, JSON with only enabled clears just bit 1, leaving mask0 at
            // -3 with bit 0 still set, so permitted takes its default.
            val constructor = localConstructor ?: AutoCheckInAvailable::class.java.getDeclaredConstructor(Set::class.java, Set::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            constructor.newInstance(
                permitted,
                enabled,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoCheckInAvailable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("permitted")
        stringSetAdapter.toJson(writer, value_.permitted)
        writer.name("enabled")
        stringSetAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }

    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("CheckInRequirements.AutoCheckInAvailable").append(')') }
}
