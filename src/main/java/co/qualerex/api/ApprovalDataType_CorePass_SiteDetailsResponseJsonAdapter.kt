/*
 * Reads and writes a CorePass site details object as JSON, mapping each key to one constructor
 * argument. fromJson reads the object in one pass and stores each value in a nullable local, so a
 * repeated key keeps its last value and unknown keys are skipped. Required values are checked only
 * after the whole object is read. toJson writes the same seven keys in a fixed order, using
 * sub-adapters resolved once from the Moshi instance when the adapter is built.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApprovalDataType_CorePass_SiteDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.CorePass.SiteDetailsResponse>() {
  /**
   * Each key's position here is the index selectName returns, so reordering this list means
   * renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "address", "logoURL",
      "squareLogoURL", "latitude", "longitude", "geoRadiusMeters")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val addressAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "address")

  /**
   * One adapter serves both logo keys; the JSON spells them logoURL and squareLogoURL while the
   * properties are logoUrl and squareLogoUrl.
   */
  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "logoUrl")

  /**
   * Shared by latitude and longitude.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "latitude")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "geoRadiusMeters")

  public override fun fromJson(reader: JsonReader): ApprovalDataType.CorePass.SiteDetailsResponse {
    var name: String? = null
    var address: String? = null
    var logoUri: Uri? = null
    var squareLogoUri: Uri? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var geoRadiusMeters: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for name, latitude, longitude or geoRadiusMeters throws at once,
        // while address and both logo URLs accept null.
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> address = addressAdapter.fromJson(reader)
        2 -> logoUri = uriAdapter.fromJson(reader)
        3 -> squareLogoUri = uriAdapter.fromJson(reader)
        4 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", reader)
        5 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", reader)
        6 -> geoRadiusMeters = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "geoRadiusMeters", "geoRadiusMeters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared throws here; for example, an object with name, latitude
    // and longitude but no geoRadiusMeters fails on the last argument.
    return ApprovalDataType.CorePass.SiteDetailsResponse(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        address = address,
        logoUrl = logoUri,
        squareLogoUrl = squareLogoUri,
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        geoRadiusMeters = geoRadiusMeters ?: throw Util.missingProperty("geoRadiusMeters",
            "geoRadiusMeters", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: ApprovalDataType.CorePass.SiteDetailsResponse?) {
    // Null is rejected here rather than written as JSON null, so callers needing nulls wrap this
    // adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("address")
    addressAdapter.toJson(writer, value_.address)
    writer.name("logoURL")
    uriAdapter.toJson(writer, value_.logoUrl)
    writer.name("squareLogoURL")
    uriAdapter.toJson(writer, value_.squareLogoUrl)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("geoRadiusMeters")
    floatAdapter.toJson(writer, value_.geoRadiusMeters)
    writer.endObject()
  }

  /**
   * The capacity 67 is the exact length of the result: 21 characters of prefix, 45 of type name
   * and one closing parenthesis.
   */
  public override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(")
      .append("ApprovalDataType.CorePass.SiteDetailsResponse")
      .append(')')
 }
}
