/*
 * Reads and writes CheckOutMeRequest as JSON. fromJson records in mask0 whether formResponses was
 * present. If it was, the constructor is called directly. Otherwise the synthetic defaults
 * constructor is looked up by reflection, cached and invoked with the mask so the declared default
 * applies. siteId and signoutMethod are required on both paths.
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

class CheckOutMeRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckOutMeRequest>() {
    @Volatile
    private var constructorRef: Constructor<CheckOutMeRequest>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("siteId", "formResponses", "signoutMethod")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "siteId"
    )
    private val formResponsesAdapter: JsonAdapter<FormResponses?> = moshi.adapter(
        FormResponses::class.java,
        emptySet(), "formResponses"
    )
    private val methodAdapter: JsonAdapter<CheckOutMethod> = moshi.adapter(
        CheckOutMethod::class.java,
        emptySet(), "method"
    )

    override fun fromJson(reader: JsonReader): CheckOutMeRequest {
        var siteId: String? = null
        var formResponses: FormResponses? = null

        var method: CheckOutMethod? = null
        // With all bits set, every default-valued parameter counts as absent until its key is
        // read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    siteId = stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull("siteId", "siteId", reader)
                }

                1 -> {
                    formResponses = formResponsesAdapter.fromJson(reader)
                    // Bit 1 (value 2) stands for formResponses, the second constructor parameter,
                    // so -1 becomes 0xfffffffd, that is -3. The bit is cleared even when the JSON
                    // value is null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    method = methodAdapter.fromJson(reader)
                        ?: throw unexpectedNull("method", "signoutMethod", reader)
                }
            }
        }
        reader.endObject()
        // For example, JSON without a formResponses key leaves mask0 at -1 and takes the
        // reflective branch, while "formResponses": null gives -3 and the direct call.
        if (mask0 == 0xfffffffd.toInt()) {
                // All parameters with defaults are set, invoke the constructor directly
            return CheckOutMeRequest(
                siteId = siteId ?: throw missingProperty("siteId", "siteId", reader),
                formResponses = formResponses,
                method = method ?: throw missingProperty("method", "signoutMethod", reader)
            )
        } else {
                // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CheckOutMeRequest> = this.constructorRef ?: CheckOutMeRequest::class.java.getDeclaredConstructor(
                String::class.java,
                FormResponses::class.java,
                CheckOutMethod::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which parameters take their defaults, and
            // the final null fills the marker parameter. Missing required keys still fail before
            // this call.
            return localConstructor.newInstance(
                siteId ?: throw missingProperty("siteId", "siteId", reader),
                formResponses, method ?: throw missingProperty("method", "signoutMethod", reader), mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, request: CheckOutMeRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("siteId")
        stringAdapter.toJson(writer, request.siteId)
        writer.name("formResponses")
        formResponsesAdapter.toJson(writer, request.formResponses)
        writer.name("signoutMethod")
        methodAdapter.toJson(writer, request.method)
        writer.endObject()
    }

    /**
     * 39 is the exact length of GeneratedJsonAdapter(CheckOutMeRequest).
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("CheckOutMeRequest").append(')')
        }
}
