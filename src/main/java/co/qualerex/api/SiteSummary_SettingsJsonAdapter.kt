/*
 * Reads and writes SiteSummary.Settings as a JSON object through Moshi, letting the class's Kotlin
 * default values fill in parameters the JSON leaves out. fromJson parses keys into local
 * variables, and for nineteen tracked parameters it clears one bit of an int mask per key read. If
 * every tracked key appeared, it calls the constructor directly. Otherwise it looks up, caches and
 * reflectively calls the Kotlin defaults constructor, passing the mask so defaults replace the
 * missing values. toJson writes all twenty-three keys in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class SiteSummary_SettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SiteSummary.Settings>() {

  /**
   * Position in this list is the index returned by selectName and, for indices 3 to 21, also the
   * bit number cleared in the mask, so reordering names breaks both the when branches and the
   * defaults mask.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("welcomeMessage", "geoRadiusMeters", "squareLogo",
        "contactlessInstantQrDefaultVisitorTypeId", "emailOrMobileRequiredForSignIn",
        "emailRequiredForSignIn", "mobileRequiredForSignIn", "companyRequiredForSignIn",
        "hostRequiredForSignIn", "acceptRejectModeEnabled", "hostByVisitorTypeAcceptRejectMode",
        "invitationRequiredForSignIn", "sinePointWelcomeLineEnabled", "sinePointClockEnabled",
        "sinePointSineOutEnabled", "sinePointInstructions", "sinePointSiteNameEnabled",
        "backgroundOne", "backgroundTwo", "backgroundThree", "sinePointLogo", "logo",
        "badgeType")

  /**
   * Nullable, so an explicit null for welcomeMessage, the visitor-type id or sinePointInstructions
   * is stored as null rather than rejected.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "welcomeMessage")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "geoRadiusMeters")

  /**
   * Shared by all six image fields, each of which accepts null.
   */
  private val uploadedFileAdapter: JsonAdapter<UploadedFile?> =
      moshi.adapter(UploadedFile::class.java, emptySet(), "squareLogo")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "emailOrMobileRequiredForSignIn")

  /**
   * Backs both set-valued keys; an explicit null for either is rejected in fromJson.
   */
  private val setOfStringAdapter: JsonAdapter<Set<String>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
      "hostByVisitorTypeAcceptRejectMode")

  private val badgeTypeAdapter: JsonAdapter<BadgeType> = moshi.adapter(BadgeType::class.java,
      emptySet(), "badgeType")

  @Volatile
  private var constructorRef: Constructor<SiteSummary.Settings>? = null

  /**
   * Keys whose values must be non-null (the radius, the booleans and the two sets) throw
   * unexpectedNull on an explicit JSON null. Absent keys fall back to defaults or, for the radius,
   * fail after the loop.
   */
  override fun fromJson(reader: JsonReader): SiteSummary.Settings {
    var welcomeMessage: String? = null
    var geoRadiusMeters: Float? = null
    var squareLogo: UploadedFile? = null
    var contactlessInstantQrDefaultVisitorTypeId: String? = null
    // The booleans start as false rather than null because the reflective path passes them to
    // primitive boolean parameters, which cannot receive null; when the key was absent its mask
    // bit stays set and the class default is used instead of this placeholder.
    var emailOrMobileRequiredForSignIn: Boolean? = false
    var emailRequiredForSignIn: Boolean? = false
    var mobileRequiredForSignIn: Boolean? = false
    var companyRequiredForSignIn: Boolean? = false
    var hostRequiredForSignIn: Boolean? = false
    var acceptRejectModeEnabled: Boolean? = false
    // The sets start null and are passed as null only while their bits remain set, in which case
    // the defaults constructor substitutes its own value.
    var hostByVisitorTypeAcceptRejectMode: Set<String>? = null
    var invitationRequiredForSignIn: Set<String>? = null
    var sinePointWelcomeLineEnabled: Boolean? = false
    var sinePointClockEnabled: Boolean? = false
    var sinePointSineOutEnabled: Boolean? = false
    var sinePointInstructions: String? = null
    var sinePointSiteNameEnabled: Boolean? = false
    var backgroundOne: UploadedFile? = null
    var backgroundTwo: UploadedFile? = null
    var backgroundThree: UploadedFile? = null
    var sinePointLogo: UploadedFile? = null
    var logo: UploadedFile? = null
    var badgeType: BadgeType? = null
    // All bits start set, and each tracked key that is read clears the bit equal to its index; for
    // example, key 4 is ANDed with 0xffffffef to clear bit 4. A bit still set later means "use the
    // default".
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          welcomeMessage = stringAdapter.fromJson(reader)
        }

        1 -> {
          // geoRadiusMeters has no mask bit: it must be present and non-null, and its absence is
          // reported only when the object is built.
          geoRadiusMeters = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("geoRadiusMeters", "geoRadiusMeters", reader)
        }

        2 -> {
          squareLogo = uploadedFileAdapter.fromJson(reader)
        }

        3 -> {
          contactlessInstantQrDefaultVisitorTypeId = stringAdapter.fromJson(reader)
          // Even an explicit null clears the bit, so a null here is passed through as null instead
          // of being replaced by the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          emailOrMobileRequiredForSignIn = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("emailOrMobileRequiredForSignIn",
              "emailOrMobileRequiredForSignIn", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          emailRequiredForSignIn = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("emailRequiredForSignIn", "emailRequiredForSignIn",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          mobileRequiredForSignIn = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("mobileRequiredForSignIn", "mobileRequiredForSignIn",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          companyRequiredForSignIn = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("companyRequiredForSignIn", "companyRequiredForSignIn",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }

        8 -> {
          hostRequiredForSignIn = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("hostRequiredForSignIn", "hostRequiredForSignIn",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        9 -> {
          acceptRejectModeEnabled = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("acceptRejectModeEnabled", "acceptRejectModeEnabled",
              reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }

        10 -> {
          hostByVisitorTypeAcceptRejectMode = setOfStringAdapter.fromJson(reader)
              ?: throw unexpectedNull("hostByVisitorTypeAcceptRejectMode",
              "hostByVisitorTypeAcceptRejectMode", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }

        11 -> {
          invitationRequiredForSignIn = setOfStringAdapter.fromJson(reader)
              ?: throw unexpectedNull("invitationRequiredForSignIn",
              "invitationRequiredForSignIn", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }

        12 -> {
          sinePointWelcomeLineEnabled = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("sinePointWelcomeLineEnabled",
              "sinePointWelcomeLineEnabled", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }

        13 -> {
          sinePointClockEnabled = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("sinePointClockEnabled", "sinePointClockEnabled",
              reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }

        14 -> {
          sinePointSineOutEnabled = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("sinePointSineOutEnabled", "sinePointSineOutEnabled",
              reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }

        15 -> {
          sinePointInstructions = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }

        16 -> {
          sinePointSiteNameEnabled = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("sinePointSiteNameEnabled", "sinePointSiteNameEnabled",
              reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }

        17 -> {
          backgroundOne = uploadedFileAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }

        18 -> {
          backgroundTwo = uploadedFileAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }

        19 -> {
          backgroundThree = uploadedFileAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }

        20 -> {
          sinePointLogo = uploadedFileAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }

        21 -> {
          logo = uploadedFileAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }

        22 -> {
          // badgeType, like welcomeMessage and squareLogo, touches no mask bit and stays null when
          // absent.
          badgeType = badgeTypeAdapter.fromJson(reader)
        }

        -1 -> {
          // Unrecognised keys and their values are skipped; a repeated key overwrites the earlier
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xffc00007 is the mask with exactly bits 3 to 21 cleared, reached only when every tracked
    // key was read at least once. For example, if logo alone is missing, bit 21 stays set, the
    // mask is 0xffe00007 and the reflective branch runs.
    if (mask0 == 0xffc00007.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SiteSummary.Settings(
          welcomeMessage = welcomeMessage,
          geoRadiusMeters = geoRadiusMeters
              ?: throw missingProperty("geoRadiusMeters", "geoRadiusMeters", reader),
          squareLogo = squareLogo,
          contactlessInstantQrDefaultVisitorTypeId = contactlessInstantQrDefaultVisitorTypeId,
          emailOrMobileRequiredForSignIn = emailOrMobileRequiredForSignIn!!,
          emailRequiredForSignIn = emailRequiredForSignIn!!,
          mobileRequiredForSignIn = mobileRequiredForSignIn!!,
          companyRequiredForSignIn = companyRequiredForSignIn!!,
          hostRequiredForSignIn = hostRequiredForSignIn!!,
          acceptRejectModeEnabled = acceptRejectModeEnabled!!,
          hostByVisitorTypeAcceptRejectMode = hostByVisitorTypeAcceptRejectMode as Set<String>,
          invitationRequiredForSignIn = invitationRequiredForSignIn as Set<String>,
          sinePointWelcomeLineEnabled = sinePointWelcomeLineEnabled!!,
          sinePointClockEnabled = sinePointClockEnabled!!,
          sinePointSineOutEnabled = sinePointSineOutEnabled!!,
          sinePointInstructions = sinePointInstructions,
          sinePointSiteNameEnabled = sinePointSiteNameEnabled!!,
          backgroundOne = backgroundOne,
          backgroundTwo = backgroundTwo,
          backgroundThree = backgroundThree,
          sinePointLogo = sinePointLogo,
          logo = logo,
          badgeType = badgeType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SiteSummary.Settings> = this.constructorRef ?:
          SiteSummary.Settings::class.java.getDeclaredConstructor(String::class.java,
              Float::class.javaPrimitiveType, UploadedFile::class.java, String::class.java,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Set::class.java, Set::class.java, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              String::class.java, Boolean::class.javaPrimitiveType,
              UploadedFile::class.java, UploadedFile::class.java, UploadedFile::class.java,
              UploadedFile::class.java, UploadedFile::class.java, BadgeType::class.java,
              Int::class.javaPrimitiveType,
              DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the lookup on first use of this branch so later calls skip
        // getDeclaredConstructor. Its parameter list mirrors the twenty-three properties plus the
        // int mask and the marker, and it must change whenever the constructor's parameters
        // change.
        this.constructorRef = it
      }
      // The mask goes in as the second-to-last argument and null fills the marker slot; the radius
      // is still checked here, so a missing radius fails with missingProperty before newInstance
      // runs.
      return localConstructor.newInstance(
          welcomeMessage,
          geoRadiusMeters ?: throw missingProperty("geoRadiusMeters", "geoRadiusMeters",
              reader),
          squareLogo,
          contactlessInstantQrDefaultVisitorTypeId,
          emailOrMobileRequiredForSignIn,
          emailRequiredForSignIn,
          mobileRequiredForSignIn,
          companyRequiredForSignIn,
          hostRequiredForSignIn,
          acceptRejectModeEnabled,
          hostByVisitorTypeAcceptRejectMode,
          invitationRequiredForSignIn,
          sinePointWelcomeLineEnabled,
          sinePointClockEnabled,
          sinePointSineOutEnabled,
          sinePointInstructions,
          sinePointSiteNameEnabled,
          backgroundOne,
          backgroundTwo,
          backgroundThree,
          sinePointLogo,
          logo,
          badgeType,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key in options order regardless of value; whether nulls appear in the output
   * depends on the writer's serializeNulls setting, and a null Settings throws unless the adapter
   * is wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: SiteSummary.Settings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("welcomeMessage")
    stringAdapter.toJson(writer, value.welcomeMessage)
    writer.name("geoRadiusMeters")
    floatAdapter.toJson(writer, value.geoRadiusMeters)
    writer.name("squareLogo")
    uploadedFileAdapter.toJson(writer, value.squareLogo)
    writer.name("contactlessInstantQrDefaultVisitorTypeId")
    stringAdapter.toJson(writer, value.contactlessInstantQrDefaultVisitorTypeId)
    writer.name("emailOrMobileRequiredForSignIn")
    booleanAdapter.toJson(writer, value.emailOrMobileRequiredForSignIn)
    writer.name("emailRequiredForSignIn")
    booleanAdapter.toJson(writer, value.emailRequiredForSignIn)
    writer.name("mobileRequiredForSignIn")
    booleanAdapter.toJson(writer, value.mobileRequiredForSignIn)
    writer.name("companyRequiredForSignIn")
    booleanAdapter.toJson(writer, value.companyRequiredForSignIn)
    writer.name("hostRequiredForSignIn")
    booleanAdapter.toJson(writer, value.hostRequiredForSignIn)
    writer.name("acceptRejectModeEnabled")
    booleanAdapter.toJson(writer, value.acceptRejectModeEnabled)
    writer.name("hostByVisitorTypeAcceptRejectMode")
    setOfStringAdapter.toJson(writer, value.hostByVisitorTypeAcceptRejectMode)
    writer.name("invitationRequiredForSignIn")
    setOfStringAdapter.toJson(writer, value.invitationRequiredForSignIn)
    writer.name("sinePointWelcomeLineEnabled")
    booleanAdapter.toJson(writer, value.sinePointWelcomeLineEnabled)
    writer.name("sinePointClockEnabled")
    booleanAdapter.toJson(writer, value.sinePointClockEnabled)
    writer.name("sinePointSineOutEnabled")
    booleanAdapter.toJson(writer, value.sinePointSineOutEnabled)
    writer.name("sinePointInstructions")
    stringAdapter.toJson(writer, value.sinePointInstructions)
    writer.name("sinePointSiteNameEnabled")
    booleanAdapter.toJson(writer, value.sinePointSiteNameEnabled)
    writer.name("backgroundOne")
    uploadedFileAdapter.toJson(writer, value.backgroundOne)
    writer.name("backgroundTwo")
    uploadedFileAdapter.toJson(writer, value.backgroundTwo)
    writer.name("backgroundThree")
    uploadedFileAdapter.toJson(writer, value.backgroundThree)
    writer.name("sinePointLogo")
    uploadedFileAdapter.toJson(writer, value.sinePointLogo)
    writer.name("logo")
    uploadedFileAdapter.toJson(writer, value.logo)
    writer.name("badgeType")
    badgeTypeAdapter.toJson(writer, value.badgeType)
    writer.endObject()
  }

  /**
   * The capacity 42 matches the label: 21 characters of prefix, 20 for SiteSummary.Settings and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("SiteSummary.Settings").append(')')
  }
}
