/*
 * Converts Pass to and from JSON with Moshi, handing each value to a per-type adapter fetched once
 * from the Moshi instance. fromJson reads keys by their index in a fixed name table into locals.
 * It rejects a JSON null for a required field as it arrives, and a missing required field once the
 * object ends. If eventData was read it calls the primary constructor; otherwise a mask bit stays
 * set and it uses a constructor found by reflection that applies defaults, cached in a volatile
 * field. toJson writes the same key names in one fixed order.
 */
package co.qualerex.api

import android.net.Uri
import co.qualerex.api.Pass.AcceptedOrRejectedDetails
import co.qualerex.api.Pass.Barcode
import co.qualerex.api.Pass.CompanyDetailsResponse
import co.qualerex.api.Pass.HostDetailsResponse
import co.qualerex.api.Pass.SiteDetailsResponse
import co.qualerex.api.Pass.Status
import co.qualerex.api.Pass.VisitorTypeDetailsResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.OffsetDateTime
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Holds no per-call state except the cached constructor. Each JSON key maps to one Pass property,
 * some under another name: "site" to siteId, "mobile" to userMobile, "photoURL" to userPhotoUri,
 * "visitorType" to visitorTypeId and "autoExpired" to isAutoExpired.
 */
class PassJsonAdapter(moshi: Moshi) : JsonAdapter<Pass>() {
    /**
     * selectName returns the zero-based position of a matched name here, and the when branches in
     * fromJson rely on exactly this order: "id" is 0, "eventData" is 18 and "endDate" is 21. A
     * name inserted mid-list shifts every later index out of step with its branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "site", "status", "firstName", "lastName", "email", "mobile", "siteDetails",
        "visitorTypeDetails", "hostDetails", "companyDetails", "acceptedOrRejectedDetails",
        "visitorType", "photoURL", "startDate", "expiresDate", "invitation", "barcode", "eventData",
        "autoExpired", "signedInHostId", "endDate"
    )
    /**
     * Shared by id, site, firstName, lastName and visitorType. The null checks in fromJson, not
     * this adapter's type, decide that these fields must be non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )
    private val statusAdapter: JsonAdapter<Status> = moshi.adapter(
        Status::class.java, emptySet(),
        "status"
    )
    /**
     * Same Moshi lookup as stringAdapter; only the declared nullable type differs. fromJson
     * applies no null check to the email, mobile, invitation and signedInHostId values read
     * through it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "email"
    )
    private val siteDetailsResponseAdapter: JsonAdapter<SiteDetailsResponse> =
        moshi.adapter(
            SiteDetailsResponse::class.java, emptySet(),
            "siteDetailsResponse"
        )
    private val visitorTypeDetailsResponseAdapter: JsonAdapter<VisitorTypeDetailsResponse> =
        moshi.adapter(
            VisitorTypeDetailsResponse::class.java, emptySet(),
            "visitorTypeDetailsResponse"
        )
    /**
     * Declared nullable like the company, accepted-or-rejected, Uri and barcode adapters. Their
     * fields get no null check in fromJson, so a JSON null or a missing key leaves them null in
     * the Pass.
     */
    private val hostDetailsResponseAdapter: JsonAdapter<HostDetailsResponse?> =
        moshi.adapter(
            HostDetailsResponse::class.java,
            emptySet(), "hostDetailsResponse"
        )
    private val companyDetailsResponseAdapter: JsonAdapter<CompanyDetailsResponse?> =
        moshi.adapter(
            CompanyDetailsResponse::class.java, emptySet(),
            "companyDetailsResponse"
        )
    private val acceptedOrRejectedDetailsAdapter: JsonAdapter<AcceptedOrRejectedDetails?> =
        moshi.adapter(
            AcceptedOrRejectedDetails::class.java, emptySet(),
            "acceptedOrRejectedDetails"
        )
    private val uriAdapter: JsonAdapter<Uri?> = moshi.adapter(
        Uri::class.java,
        emptySet(), "userPhotoUri"
    )
    /**
     * Used for startDate and expiresDate, which are both required; endDate uses the nullable
     * adapter below and may be null or absent.
     */
    private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
        moshi.adapter(
            OffsetDateTime::class.java, emptySet(),
            "startDate"
        )
    private val nullableOffsetDateTimeAdapter: JsonAdapter<OffsetDateTime?> =
        moshi.adapter(OffsetDateTime::class.java, emptySet(), "endDate")
    private val barcodeAdapter: JsonAdapter<Barcode?> = moshi.adapter(
        Barcode::class.java,
        emptySet(), "barcode"
    )
    /**
     * Built from the parameterized type List<Pass.Event>, so Moshi resolves an adapter for the
     * element type rather than for a raw List.
     */
    private val eventListAdapter: JsonAdapter<List<Pass.Event?>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Pass.Event::class.java
        ),
        emptySet(), "eventData"
    )
    /**
     * javaObjectType requests the boxed java.lang.Boolean, so autoExpired can hold null instead of
     * being forced to a primitive.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "isAutoExpired"
    )

    @Volatile
    private var constructorRef: Constructor<Pass>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${Pass::class.java.simpleName})"

    /**
     * Reads one JSON object into a Pass. Keys may come in any order, unknown keys are skipped, and
     * a repeated key overwrites the earlier value. It throws via unexpectedNull when a required
     * key holds null, and via missingProperty when a required key never appears.
     */
    override fun fromJson(reader: JsonReader): Pass {
        // Every bit starts set (-1 is 0xffffffff). Bit 18, the position of eventData among the 22
        // Pass parameters, is cleared once that key is read, so the final value shows whether
        // eventData came from the JSON.
        var mask0 = -1
        // Every field starts as null, so after the loop a null means the key was absent; a
        // required field that was present but null has already thrown.
        var id: String? = null
        var siteId: String? = null
        var status: Status? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var mobile: String? = null
        var siteDetailsResponse: SiteDetailsResponse? = null
        var visitorTypeDetailsResponse: VisitorTypeDetailsResponse? = null
        var hostDetailsResponse: HostDetailsResponse? = null
        var companyDetailsResponse: CompanyDetailsResponse? = null
        var acceptedOrRejectedDetails: AcceptedOrRejectedDetails? = null
        var visitorType: String? = null
        var userPhotoUri: Uri? = null
        var startDate: OffsetDateTime? = null
        var expiresDate: OffsetDateTime? = null
        var invitation: String? = null
        var barcode: Barcode? = null
        var eventData: List<Pass.Event?>? = null
        var isAutoExpired: Boolean? = null
        var signedInHostId: String? = null
        var endDate: OffsetDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index from selectName picks the branch; -1 means the name is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // extra fields in the JSON do not break parsing.
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null fails here at once, reporting the JSON name and the reader's
                    // path; the same pattern guards every required field below.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull(
                            "id", "id",
                            reader
                        )
                    }
                }

                1 -> {
                    siteId = stringAdapter.fromJson(reader)
                    if (siteId == null) {
                        throw unexpectedNull(
                            "siteId",
                            "site", reader
                        )
                    }
                }

                2 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw unexpectedNull(
                            "status",
                            "status", reader
                        )
                    }
                }

                3 -> {
                    firstName = stringAdapter.fromJson(reader)
                    if (firstName == null) {
                        throw unexpectedNull(
                            "firstName",
                            "firstName", reader
                        )
                    }
                }

                4 -> {
                    lastName = stringAdapter.fromJson(reader)
                    if (lastName == null) {
                        throw unexpectedNull(
                            "lastName",
                            "lastName", reader
                        )
                    }
                }

                5 -> {
                    // No check follows, so email may be null or absent.
                    email = nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    siteDetailsResponse = siteDetailsResponseAdapter.fromJson(reader)
                    if (siteDetailsResponse == null) {
                        throw unexpectedNull(
                            "siteDetailsResponse",
                            "siteDetails", reader
                        )
                    }
                }

                8 -> {
                    visitorTypeDetailsResponse =
                        visitorTypeDetailsResponseAdapter.fromJson(reader)
                    if (visitorTypeDetailsResponse == null) {
                        throw unexpectedNull(
                            "visitorTypeDetailsResponse",
                            "visitorTypeDetails", reader
                        )
                    }
                }

                9 -> {
                    hostDetailsResponse = hostDetailsResponseAdapter.fromJson(reader)
                }

                10 -> {
                    companyDetailsResponse = companyDetailsResponseAdapter.fromJson(reader)
                }

                11 -> {
                    acceptedOrRejectedDetails =
                        acceptedOrRejectedDetailsAdapter.fromJson(reader)
                }

                12 -> {
                    visitorType = stringAdapter.fromJson(reader)
                    if (visitorType == null) {
                        throw unexpectedNull(
                            "visitorTypeId",
                            "visitorType", reader
                        )
                    }
                }

                13 -> {
                    userPhotoUri = uriAdapter.fromJson(reader)
                }

                14 -> {
                    startDate = offsetDateTimeAdapter.fromJson(reader)
                    if (startDate == null) {
                        throw unexpectedNull(
                            "startDate",
                            "startDate", reader
                        )
                    }
                }

                15 -> {
                    expiresDate = offsetDateTimeAdapter.fromJson(reader)
                    if (expiresDate == null) {
                        throw unexpectedNull(
                            "expiresDate",
                            "expiresDate", reader
                        )
                    }
                }

                16 -> {
                    invitation = nullableStringAdapter.fromJson(reader)
                }

                17 -> {
                    barcode = barcodeAdapter.fromJson(reader)
                }

                18 -> {
                    eventData = eventListAdapter.fromJson(reader)
                    // Worked example: -1 and 0xfffbffff gives 0xfffbffff, clearing only bit 18
                    // (262144). A JSON null here still clears the bit, so the Pass then receives
                    // null instead of its default.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    isAutoExpired = booleanAdapter.fromJson(reader)
                }

                20 -> {
                    signedInHostId = nullableStringAdapter.fromJson(reader)
                }

                21 -> {
                    endDate = nullableOffsetDateTimeAdapter.fromJson(reader)
                }
            }
        }
        // Consumes the closing brace, so the caller's reader sits just after this object.
        reader.endObject()
        // Equal only when eventData was read. No other branch touches mask0, so the only other
        // outcome is -1, which takes the reflective path.
        if (mask0 == 0xfffbffff.toInt()) {
            // eventData was read, so the primary constructor can be called directly.
            if (id == null) {
                // A field still null here was never present in the JSON, so missingProperty
                // reports it as absent. These checks also let Kotlin smart-cast the locals to
                // non-null for the constructor call.
                throw missingProperty("id", "id", reader)
            }
            if (siteId == null) {
                throw missingProperty("siteId", "site", reader)
            }
            if (status == null) {
                throw missingProperty("status", "status", reader)
            }
            if (firstName == null) {
                throw missingProperty("firstName", "firstName", reader)
            }
            if (lastName == null) {
                throw missingProperty("lastName", "lastName", reader)
            }
            if (siteDetailsResponse == null) {
                throw missingProperty(
                    "siteDetailsResponse", "siteDetails",
                    reader
                )
            }
            if (visitorTypeDetailsResponse == null) {
                throw missingProperty(
                    "visitorTypeDetailsResponse", "visitorTypeDetails",
                    reader
                )
            }
            if (visitorType == null) {
                throw missingProperty(
                    "visitorTypeId", "visitorType",
                    reader
                )
            }
            if (startDate == null) {
                throw missingProperty(
                    "startDate", "startDate",
                    reader
                )
            }
            if (expiresDate == null) {
                throw missingProperty(
                    "expiresDate", "expiresDate",
                    reader
                )
            }
            // The 22 values are passed by position, so their order must match the primary
            // constructor of Pass.
            return Pass(
                id, siteId, status, firstName, lastName, email,
                mobile, siteDetailsResponse, visitorTypeDetailsResponse, hostDetailsResponse,
                companyDetailsResponse, acceptedOrRejectedDetails, visitorType, userPhotoUri,
                startDate, expiresDate, invitation,
                barcode, eventData, isAutoExpired, signedInHostId, endDate
            )
        } else {
            // We have a constructor call with default parameters.
            val localConstructor: Constructor<Pass> = this.constructorRef
                ?: Pass::class.java.getDeclaredConstructor(
                    *arrayOf<Class<*>>(
                        String::class.java, String::class.java, Status::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, SiteDetailsResponse::class.java,
                        VisitorTypeDetailsResponse::class.java, HostDetailsResponse::class.java,
                        CompanyDetailsResponse::class.java, AcceptedOrRejectedDetails::class.java,
                        String::class.java,
                        Uri::class.java, OffsetDateTime::class.java,
                        OffsetDateTime::class.java, String::class.java, Barcode::class.java,
                        MutableList::class.java, Boolean::class.javaObjectType,
                        String::class.java, OffsetDateTime::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER!!
                    )
                ).also { this.constructorRef = it }
            // These checks run after the constructor lookup. A NoSuchMethodException from
            // getDeclaredConstructor therefore surfaces before any missing-field error.
            if (id == null) {
                throw missingProperty("id", "id", reader)
            }
            if (siteId == null) {
                throw missingProperty("siteId", "site", reader)
            }
            if (status == null) {
                throw missingProperty("status", "status", reader)
            }
            if (firstName == null) {
                throw missingProperty("firstName", "firstName", reader)
            }
            if (lastName == null) {
                throw missingProperty("lastName", "lastName", reader)
            }
            if (siteDetailsResponse == null) {
                throw missingProperty(
                    "siteDetailsResponse", "siteDetails",
                    reader
                )
            }
            if (visitorTypeDetailsResponse == null) {
                throw missingProperty(
                    "visitorTypeDetailsResponse", "visitorTypeDetails",
                    reader
                )
            }
            if (visitorType == null) {
                throw missingProperty(
                    "visitorTypeId", "visitorType",
                    reader
                )
            }
            if (startDate == null) {
                throw missingProperty(
                    "startDate", "startDate",
                    reader
                )
            }
            if (expiresDate == null) {
                throw missingProperty(
                    "expiresDate", "expiresDate",
                    reader
                )
            }
            // The synthetic constructor takes the 22 values, then mask0, then a null marker. Where
            // a mask bit is set, the passed value (null here) is replaced by the default. The
            // parameter type list above must match Pass in count, order and erased types;
            // MutableList::class.java is java.util.List.
            val result = localConstructor.newInstance(
                id, siteId, status, firstName, lastName, email,
                mobile, siteDetailsResponse, visitorTypeDetailsResponse, hostDetailsResponse,
                companyDetailsResponse, acceptedOrRejectedDetails, visitorType, userPhotoUri,
                startDate, expiresDate, invitation,
                barcode, eventData, isAutoExpired, signedInHostId, endDate,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * Writes every Pass property under the key names fromJson reads, in a fixed order, so fromJson
     * can read the output back. Nullable properties go through nullable adapters, and the writer's
     * serializeNulls setting decides whether a null is written explicitly or dropped with its key.
     */
    override fun toJson(writer: JsonWriter, value: Pass?) {
        if (value == null) {
            // Nothing has been written when this throws, so the writer is left unchanged.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("site")
        stringAdapter.toJson(writer, value.siteId)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("mobile")
        // The JSON key "mobile" takes its value from userMobile, mirroring fromJson, where that
        // key fills the mobile local.
        nullableStringAdapter.toJson(writer, value.userMobile)
        writer.name("siteDetails")
        siteDetailsResponseAdapter.toJson(writer, value.siteDetailsResponse)
        writer.name("visitorTypeDetails")
        visitorTypeDetailsResponseAdapter.toJson(
            writer,
            value.visitorTypeDetailsResponse
        )
        writer.name("hostDetails")
        hostDetailsResponseAdapter.toJson(writer, value.hostDetailsResponse)
        writer.name("companyDetails")
        companyDetailsResponseAdapter.toJson(writer, value.companyDetailsResponse)
        writer.name("acceptedOrRejectedDetails")
        acceptedOrRejectedDetailsAdapter.toJson(
            writer,
            value.acceptedOrRejectedDetails
        )
        writer.name("visitorType")
        stringAdapter.toJson(writer, value.visitorTypeId)
        writer.name("photoURL")
        uriAdapter.toJson(writer, value.userPhotoUri)
        writer.name("startDate")
        offsetDateTimeAdapter.toJson(writer, value.startDate)
        writer.name("expiresDate")
        offsetDateTimeAdapter.toJson(writer, value.expiresDate)
        writer.name("invitation")
        nullableStringAdapter.toJson(writer, value.invitation)
        writer.name("barcode")
        barcodeAdapter.toJson(writer, value.barcode)
        writer.name("eventData")
        // When eventData is non-null the key is always written, so reading this output back takes
        // the direct-constructor path.
        eventListAdapter.toJson(writer, value.eventData)
        writer.name("autoExpired")
        booleanAdapter.toJson(writer, value.isAutoExpired)
        writer.name("signedInHostId")
        nullableStringAdapter.toJson(writer, value.signedInHostId)
        writer.name("endDate")
        nullableOffsetDateTimeAdapter.toJson(writer, value.endDate)
        writer.endObject()
    }
}
