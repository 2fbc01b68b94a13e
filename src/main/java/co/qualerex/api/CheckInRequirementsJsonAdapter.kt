/*
 * Converts CheckInRequirements objects to and from JSON objects with Moshi, mapping 29 JSON keys
 * to the type's constructor parameters. Reading walks the object once and matches each key against
 * a fixed name table. The key's index picks one of the per-type delegate adapters, and unknown
 * keys are skipped. A bit mask records which properties that have defaults were present. After the
 * object closes, the reader either calls the constructor directly, when every defaulted property
 * was seen, or calls a reflected defaults-aware constructor, cached in a volatile field, so absent
 * ones take their defaults. Writing emits all 29 keys in the same fixed order through the same
 * delegates, which are resolved once when the adapter is built.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the fields below are initialized, to look up delegate
 * adapters, and it is not kept afterwards.
 */
internal class CheckInRequirementsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckInRequirements>() {

    /**
     * Order matters because selectName returns the position of the matched key in this table, and
     * the when branches in fromJson are numbered 0 to 28 by that position. Inserting or reordering
     * a key without renumbering the branches would send values to the wrong property. Entries are
     * wire names, which can differ from property names: "name" fills siteName.
     */
    private val options = JsonReader.Options.of(
        "name",
        "hostGroups",
        "visitorTypes",
        "hostGroupVisitorTypeExclusions",
        "form",
        "hostRequired",
        "hostByVisitorTypeRequired",
        "hostCheckInVisitorTypes",
        "workplaceHostCheckin",
        "emailRequired",
        "userEmailVerificationRequired",
        "mobileRequired",
        "emailOrMobileRequired",
        "userMobileVerificationRequired",
        "photoRequired",
        "companyRequired",
        "visitorTypesExcludedFromCompanyRequired",
        "geofenceQR",
        "hostLookupSearchOnly",
        "hostLookupSearchOnlyDefaultHostgroup",
        "geoRadiusMeters",
        "autoCheckinAvailable",
        "enforceAutoCheckOutOnVisitorTypes",
        "latitude",
        "longitude",
        "scanSigninRequired",
        "scanSigninRequiredInfoText",
        "inviteEarlyCheckInWindow",
        "inviteCheckInTimeLeeway",
    )

    /**
     * Handles every non-null String value in both directions, which covers the "name" key and also
     * "scanSigninRequiredInfoText".
     */
    private val siteNameAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "siteName",
    )
    /**
     * Lists of nested types are looked up with Types.newParameterizedType so that Moshi resolves
     * the element adapter, not just a raw List adapter.
     */
    private val hostGroupsAdapter: JsonAdapter<List<CheckInRequirements.HostGroup>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CheckInRequirements.HostGroup::class.java),
        emptySet(),
        "hostGroups",
    )
    private val visitorTypesAdapter: JsonAdapter<List<CheckInRequirements.VisitorType>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CheckInRequirements.VisitorType::class.java),
        emptySet(),
        "visitorTypes",
    )
    private val hostGroupVisitorTypeExclusionsAdapter: JsonAdapter<List<CheckInRequirements.HostGroupsVisitorTypeExclusions>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CheckInRequirements.HostGroupsVisitorTypeExclusions::class.java,
            ),
            emptySet(),
            "hostGroupVisitorTypeExclusions",
        )
    private val formAdapter: JsonAdapter<SiteForm?> = moshi.adapter(SiteForm::class.java, emptySet(), "form")
    /**
     * One instance serves every Boolean property, both when reading and when writing; the label
     * passed is that of the first property that uses it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isHostRequired")
    /**
     * Shared by the three string-set keys: hostByVisitorTypeRequired,
     * visitorTypesExcludedFromCompanyRequired and enforceAutoCheckOutOnVisitorTypes.
     */
    private val stringSetAdapter: JsonAdapter<Set<String>?> = moshi.adapter(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "hostByVisitorTypeRequired",
    )
    /**
     * Has the same element type as visitorTypesAdapter but is declared nullable, because
     * hostCheckInVisitorTypes accepts null while visitorTypes rejects it.
     */
    private val hostCheckInVisitorTypesAdapter: JsonAdapter<List<CheckInRequirements.VisitorType>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CheckInRequirements.VisitorType::class.java),
        emptySet(),
        "hostCheckInVisitorTypes",
    )
    private val hostLookupDefaultHostGroupAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hostLookupSearchOnlyDefaultHostGroup")
    /**
     * floatAdapter, doubleAdapter and intAdapter are each shared: the radius, the
     * latitude/longitude pair and the two invite integers respectively.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "geoRadiusMeters")
    private val autoCheckInAvailableAdapter: JsonAdapter<CheckInRequirements.AutoCheckInAvailable> =
        moshi.adapter(CheckInRequirements.AutoCheckInAvailable::class.java, emptySet(), "autoCheckIn")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "latitude")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "inviteEarlyCheckInWindow")

    /**
     * Holds the reflected defaults-aware constructor after its first lookup. Volatile makes a
     * value stored by one thread visible to others. Two threads that race may both look it up, but
     * each stores an equivalent constructor, so no lock is needed.
     */
    @Volatile
    private var constructorCache: Constructor<CheckInRequirements>? = null

    /**
     * Consumes exactly one JSON object from the reader and builds one CheckInRequirements from it.
     * An explicit null for a non-nullable key fails at once with unexpectedNull, and a missing
     * required key fails after the object is closed with missingProperty.
     */
    override fun fromJson(reader: JsonReader): CheckInRequirements {
        // Each bit cleared here marks a defaulted property that was present in the JSON
        var mask0 = -1
        // Bit positions equal constructor parameter indices. hostRequired is parameter 5, so it
        // clears bit 5 with 0xFFFFFFDF. scanSigninRequiredInfoText is parameter 26 and clears bit
        // 26 with 0xFBFFFFFF. Properties without a default never touch the mask.
        reader.beginObject()

        // Each local stays null until its key is read. At the end, null means the key was absent
        // or, for nullable properties, was an explicit null.
        var siteName: String? = null
        var hostGroups: List<CheckInRequirements.HostGroup>? = null
        var visitorTypes: List<CheckInRequirements.VisitorType>? = null
        var hostGroupVisitorTypeExclusions: List<CheckInRequirements.HostGroupsVisitorTypeExclusions>? = null
        var form: SiteForm? = null
        // Boolean locals start at false rather than null because, on the reflective path, they are
        // passed to primitive boolean parameters, where null cannot be unboxed. The false is only
        // a placeholder: when its mask bit is still set, the constructor substitutes its own
        // default.
        var isHostRequired: Boolean? = false
        var hostByVisitorTypeRequired: Set<String>? = null
        var hostCheckInVisitorTypes: List<CheckInRequirements.VisitorType>? = null
        var isWorkplaceHostCheckInEnabled: Boolean? = false
        var isEmailRequired: Boolean? = false
        var isEmailVerificationRequired: Boolean? = false
        var isMobileRequired: Boolean? = false
        var isEmailOrMobileRequired: Boolean? = false
        var isMobileVerificationRequired: Boolean? = false
        var isPhotoRequired: Boolean? = false
        var isCompanyRequired: Boolean? = false
        var visitorTypesExcludedFromCompanyRequired: Set<String>? = null
        var isGeofenceQr: Boolean? = false
        var isHostLookupSearchOnly: Boolean? = false
        var hostLookupSearchOnlyDefaultHostGroup: String? = null
        // The numeric locals and isScanInRequired start at null because they have no default.
        // Leaving them null lets the missingProperty checks at construction detect an absent key.
        var geoRadiusMeters: Float? = null
        var autoCheckInAvailable: CheckInRequirements.AutoCheckInAvailable? = null
        var enforceAutoCheckOutOnVisitorTypes: Set<String>? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var isScanInRequired: Boolean? = null
        var scanInInfoText: String? = null
        var inviteEarlyCheckInWindow: Int? = null
        var inviteCheckInTimeLeeway: Int? = null

        // If a key repeats, the later value overwrites the earlier one and its mask bit simply
        // stays cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "name" has no default, so no mask bit is cleared here. Only its absence is left
                // for the missingProperty check after the loop.
                0 -> siteName = siteNameAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "siteName",
                    "name",
                    reader,
                )

                // hostGroups is nullable and has no default, so an absent key and an explicit null
                // both leave it null, and no bit is recorded.
                1 -> hostGroups = hostGroupsAdapter.fromJson(reader)

                2 -> visitorTypes = visitorTypesAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "visitorTypes",
                    "visitorTypes",
                    reader,
                )

                3 -> hostGroupVisitorTypeExclusions = hostGroupVisitorTypeExclusionsAdapter.fromJson(reader)

                4 -> form = formAdapter.fromJson(reader)

                // Defaulted non-null properties follow this pattern: reject an explicit null, then
                // clear the property's bit so the constructor keeps the parsed value instead of
                // its default.
                5 -> {
                    isHostRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isHostRequired",
                        "hostRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    // An explicit null is accepted here and still clears bit 6. The constructor
                    // therefore receives null rather than its default, while an absent key gets
                    // the default.
                    hostByVisitorTypeRequired = stringSetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    hostCheckInVisitorTypes = hostCheckInVisitorTypesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    isWorkplaceHostCheckInEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isWorkplaceHostCheckInEnabled",
                        "workplaceHostCheckin",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    isEmailRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isEmailRequired",
                        "emailRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    isEmailVerificationRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isEmailVerificationRequired",
                        "userEmailVerificationRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }

                11 -> {
                    isMobileRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isMobileRequired",
                        "mobileRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }

                12 -> {
                    isEmailOrMobileRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isEmailOrMobileRequired",
                        "emailOrMobileRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    isMobileVerificationRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isMobileVerificationRequired",
                        "userMobileVerificationRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }

                14 -> {
                    isPhotoRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isPhotoRequired",
                        "photoRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }

                15 -> {
                    isCompanyRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isCompanyRequired",
                        "companyRequired",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }

                16 -> {
                    visitorTypesExcludedFromCompanyRequired = stringSetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }

                17 -> {
                    isGeofenceQr = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isGeofenceQr",
                        "geofenceQR",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }

                18 -> {
                    isHostLookupSearchOnly = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "isHostLookupSearchOnly",
                        "hostLookupSearchOnly",
                        reader,
                    )
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }

                19 -> {
                    // The value is nullable, so an explicit null is stored and bit 19 is still
                    // cleared.
                    hostLookupSearchOnlyDefaultHostGroup = hostLookupDefaultHostGroupAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }

                // geoRadiusMeters is required and has no default, so no bit is cleared. A null is
                // rejected here, and an absent key is reported later.
                20 -> geoRadiusMeters = floatAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "geoRadiusMeters",
                    "geoRadiusMeters",
                    reader,
                )

                21 -> {
                    // Explicit null is rejected and the bit 21 is cleared only after a non-null
                    // read. In the direct-construction branch this local is therefore known to
                    // hold a value.
                    autoCheckInAvailable = autoCheckInAvailableAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "autoCheckIn",
                        "autoCheckinAvailable",
                        reader,
                    )
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }

                22 -> {
                    enforceAutoCheckOutOnVisitorTypes = stringSetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }

                23 -> latitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "latitude",
                    "latitude",
                    reader,
                )

                24 -> longitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "longitude",
                    "longitude",
                    reader,
                )

                25 -> isScanInRequired = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "isScanInRequired",
                    "scanSigninRequired",
                    reader,
                )

                26 -> {
                    // Reuses the plain String adapter. This defaulted property clears bit 26,
                    // which is why the direct branch can assert scanInInfoText non-null.
                    scanInInfoText = siteNameAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "scanInInfoText",
                        "scanSigninRequiredInfoText",
                        reader,
                    )
                    mask0 = mask0 and 0xFBFFFFFF.toInt()
                }

                27 -> inviteEarlyCheckInWindow = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "inviteEarlyCheckInWindow",
                    "inviteEarlyCheckInWindow",
                    reader,
                )

                28 -> inviteCheckInTimeLeeway = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "inviteCheckInTimeLeeway",
                    "inviteCheckInTimeLeeway",
                    reader,
                )

                -1 -> {
                    // An index of -1 means the key is not in options. Skipping both the name and
                    // its value ignores unknown keys, whatever shape their values have, instead of
                    // failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace, so the reader is left positioned after this object for
        // whatever encloses it.
        reader.endObject()

        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == 0xFB90001F.toInt()) {
            // Reaching here means bits 5–19, 21, 22 and 26 were all cleared while bits 0–4, 20,
            // 23–25 and 27–31 kept their initial ones; that is exactly 0xFB90001F. Every defaulted
            // local was assigned from JSON, which is why the !! assertions hold. Required values
            // are still checked with missingProperty because they have no bits.
            return CheckInRequirements(
                siteName ?: throw missingProperty("siteName", "name", reader),
                hostGroups,
                visitorTypes ?: throw missingProperty("visitorTypes", "visitorTypes", reader),
                hostGroupVisitorTypeExclusions,
                form,
                isHostRequired!!,
                hostByVisitorTypeRequired,
                hostCheckInVisitorTypes,
                isWorkplaceHostCheckInEnabled!!,
                isEmailRequired!!,
                isEmailVerificationRequired!!,
                isMobileRequired!!,
                isEmailOrMobileRequired!!,
                isMobileVerificationRequired!!,
                isPhotoRequired!!,
                isCompanyRequired!!,
                visitorTypesExcludedFromCompanyRequired,
                isGeofenceQr!!,
                isHostLookupSearchOnly!!,
                hostLookupSearchOnlyDefaultHostGroup,
                geoRadiusMeters ?: throw missingProperty("geoRadiusMeters", "geoRadiusMeters", reader),
                autoCheckInAvailable!!,
                enforceAutoCheckOutOnVisitorTypes,
                latitude ?: throw missingProperty("latitude", "latitude", reader),
                longitude ?: throw missingProperty("longitude", "longitude", reader),
                isScanInRequired ?: throw missingProperty("isScanInRequired", "scanSigninRequired", reader),
                scanInInfoText!!,
                inviteEarlyCheckInWindow
                    ?: throw missingProperty("inviteEarlyCheckInWindow", "inviteEarlyCheckInWindow", reader),
                inviteCheckInTimeLeeway
                    ?: throw missingProperty("inviteCheckInTimeLeeway", "inviteCheckInTimeLeeway", reader),
            )
        } else {
            // Example: JSON that omits only "photoRequired" leaves bit 14 set, so mask0 is
            // 0xFB90401F. That sends it down this branch, and the constructor applies the default
            // for isPhotoRequired.
            var constructor = this.constructorCache
            if (constructor == null) {
                // The argument types must mirror the defaults-aware constructor exactly, or the
                // lookup throws NoSuchMethodException. There are 29 property types in declaration
                // order, using primitives for the non-null Boolean, Float, Double and Int values.
                // After them come one Int for the mask and the marker class.
                constructor = CheckInRequirements::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    SiteForm::class.java,
                    Boolean::class.javaPrimitiveType,
                    Set::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Set::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Float::class.javaPrimitiveType,
                    CheckInRequirements.AutoCheckInAvailable::class.java,
                    Set::class.java,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorCache = it }
            }

            // Required values are checked here as well, so a JSON without "latitude" throws
            // missingProperty("latitude", "latitude") on this path too. The last two arguments are
            // the mask, whose set bits select defaults, and null for the marker parameter.
            return constructor.newInstance(
                siteName ?: throw missingProperty("siteName", "name", reader),
                hostGroups,
                visitorTypes ?: throw missingProperty("visitorTypes", "visitorTypes", reader),
                hostGroupVisitorTypeExclusions,
                form,
                isHostRequired,
                hostByVisitorTypeRequired,
                hostCheckInVisitorTypes,
                isWorkplaceHostCheckInEnabled,
                isEmailRequired,
                isEmailVerificationRequired,
                isMobileRequired,
                isEmailOrMobileRequired,
                isMobileVerificationRequired,
                isPhotoRequired,
                isCompanyRequired,
                visitorTypesExcludedFromCompanyRequired,
                isGeofenceQr,
                isHostLookupSearchOnly,
                hostLookupSearchOnlyDefaultHostGroup,
                geoRadiusMeters ?: throw missingProperty("geoRadiusMeters", "geoRadiusMeters", reader),
                autoCheckInAvailable,
                enforceAutoCheckOutOnVisitorTypes,
                latitude ?: throw missingProperty("latitude", "latitude", reader),
                longitude ?: throw missingProperty("longitude", "longitude", reader),
                isScanInRequired ?: throw missingProperty("isScanInRequired", "scanSigninRequired", reader),
                scanInInfoText,
                inviteEarlyCheckInWindow
                    ?: throw missingProperty("inviteEarlyCheckInWindow", "inviteEarlyCheckInWindow", reader),
                inviteCheckInTimeLeeway
                    ?: throw missingProperty("inviteCheckInTimeLeeway", "inviteCheckInTimeLeeway", reader),
                mask0,
                null,
            )
        }
    }

    /**
     * Writes one JSON object with all 29 keys, using the same wire names and order as options.
     * Passing a null value is rejected; callers wrap the adapter with nullSafe() instead. If the
     * writer has serializeNulls turned off, null values are dropped together with their names.
     * Reading such output back then treats those keys as absent, so defaulted properties take
     * their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: CheckInRequirements?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        siteNameAdapter.toJson(writer, value_.siteName)
        writer.name("hostGroups")
        hostGroupsAdapter.toJson(writer, value_.hostGroups)
        writer.name("visitorTypes")
        visitorTypesAdapter.toJson(writer, value_.visitorTypes)
        writer.name("hostGroupVisitorTypeExclusions")
        hostGroupVisitorTypeExclusionsAdapter.toJson(writer, value_.hostGroupVisitorTypeExclusions)
        writer.name("form")
        formAdapter.toJson(writer, value_.form)
        writer.name("hostRequired")
        booleanAdapter.toJson(writer, value_.isHostRequired)
        writer.name("hostByVisitorTypeRequired")
        stringSetAdapter.toJson(writer, value_.hostByVisitorTypeRequired)
        writer.name("hostCheckInVisitorTypes")
        hostCheckInVisitorTypesAdapter.toJson(writer, value_.hostCheckInVisitorTypes)
        writer.name("workplaceHostCheckin")
        booleanAdapter.toJson(writer, value_.isWorkplaceHostCheckInEnabled)
        writer.name("emailRequired")
        booleanAdapter.toJson(writer, value_.isEmailRequired)
        writer.name("userEmailVerificationRequired")
        booleanAdapter.toJson(writer, value_.isEmailVerificationRequired)
        writer.name("mobileRequired")
        booleanAdapter.toJson(writer, value_.isMobileRequired)
        writer.name("emailOrMobileRequired")
        booleanAdapter.toJson(writer, value_.isEmailOrMobileRequired)
        writer.name("userMobileVerificationRequired")
        booleanAdapter.toJson(writer, value_.isMobileVerificationRequired)
        writer.name("photoRequired")
        booleanAdapter.toJson(writer, value_.isPhotoRequired)
        writer.name("companyRequired")
        booleanAdapter.toJson(writer, value_.isCompanyRequired)
        writer.name("visitorTypesExcludedFromCompanyRequired")
        stringSetAdapter.toJson(writer, value_.visitorTypesExcludedFromCompanyRequired)
        writer.name("geofenceQR")
        booleanAdapter.toJson(writer, value_.isGeofenceQr)
        writer.name("hostLookupSearchOnly")
        booleanAdapter.toJson(writer, value_.isHostLookupSearchOnly)
        // The wire key uses a lowercase "g", matching options entry 19, so the name written here
        // and the name read must change together.
        writer.name("hostLookupSearchOnlyDefaultHostgroup")
        hostLookupDefaultHostGroupAdapter.toJson(writer, value_.hostLookupSearchOnlyDefaultHostGroup)
        writer.name("geoRadiusMeters")
        floatAdapter.toJson(writer, value_.geoRadiusMeters)
        writer.name("autoCheckinAvailable")
        // The property autoCheckIn is written under "autoCheckinAvailable", the same key that
        // fromJson reads into index 21.
        autoCheckInAvailableAdapter.toJson(writer, value_.autoCheckIn)
        writer.name("enforceAutoCheckOutOnVisitorTypes")
        stringSetAdapter.toJson(writer, value_.enforceAutoCheckOutOnVisitorTypes)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("scanSigninRequired")
        booleanAdapter.toJson(writer, value_.isScanInRequired)
        writer.name("scanSigninRequiredInfoText")
        // Writes scanInInfoText with the same String adapter used for "name".
        siteNameAdapter.toJson(writer, value_.scanInInfoText)
        writer.name("inviteEarlyCheckInWindow")
        intAdapter.toJson(writer, value_.inviteEarlyCheckInWindow)
        writer.name("inviteCheckInTimeLeeway")
        intAdapter.toJson(writer, value_.inviteCheckInTimeLeeway)
        writer.endObject()
    }

    /**
     * Labels the adapter with its target type, as shown when the adapter is printed or logged.
     */
    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("CheckInRequirements").append(')')
    }
}
