/*
 * Reads and writes a site-details JSON object as Pass.SiteDetailsResponse, which holds two logo
 * URIs, a coordinate pair and a radius. fromJson sends each key, by its index in options, into a
 * local nullable and builds the result after endObject. There, name, latitude, longitude and
 * geoRadiusMeters are required and the rest may be null. toJson emits all seven keys in list
 * order, using the per-type adapters held as fields.
 */
package co.qualerex.api

import android.net.Uri
import co.qualerex.api.Pass.SiteDetailsResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Pass_SiteDetailsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SiteDetailsResponse>() {
  /**
   * The logo keys differ from the property names: logoURL at index 2 fills logoUrl, and
   * squareLogoURL at index 3 fills squareLogoUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "address", "logoURL",
      "squareLogoURL", "latitude", "longitude", "geoRadiusMeters")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val addressAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "address")

  /**
   * One Uri adapter serves both logo fields, just as doubleAdapter serves both coordinates;
   * construction fails if Moshi cannot supply either adapter.
   */
  private val logoUriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
      "logoUrl")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  /**
   * The radius is read in single precision, unlike the Double coordinates.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "geoRadiusMeters")

  public override fun fromJson(reader: JsonReader): SiteDetailsResponse {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var geoRadiusMeters: Float? = null
    var address: String? = null
    var logoUrl: Uri? = null
    var squareLogoUrl: Uri? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("name", "name", _reader)
        // address has no null check, so an explicit null and an absent key both leave it null in
        // the response.
        1 -> address = addressAdapter.fromJson(_reader)
        2 -> logoUrl = logoUriAdapter.fromJson(_reader)
        3 -> squareLogoUrl = logoUriAdapter.fromJson(_reader)
        4 -> latitude = doubleAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", _reader)
        5 -> longitude = doubleAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", _reader)
        6 -> geoRadiusMeters = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("geoRadiusMeters", "geoRadiusMeters", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // The required fields are checked in argument order, so if both name and latitude are absent,
    // the error reports name.
    return SiteDetailsResponse(
        name = name ?: throw Util.missingProperty("name", "name", _reader),
        address = address,
        logoUrl = logoUrl,
        squareLogoUrl = squareLogoUrl,
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", _reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", _reader),
        geoRadiusMeters = geoRadiusMeters ?: throw Util.missingProperty("geoRadiusMeters",
            "geoRadiusMeters", _reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SiteDetailsResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("address")
    addressAdapter.toJson(writer, value_.address)
    writer.name("logoURL")
    logoUriAdapter.toJson(writer, value_.logoUrl)
    writer.name("squareLogoURL")
    logoUriAdapter.toJson(writer, value_.squareLogoUrl)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("geoRadiusMeters")
    floatAdapter.toJson(writer, value_.geoRadiusMeters)
    writer.endObject()
  }

  /**
   * 46 = 21 prefix characters + 24 for Pass.SiteDetailsResponse + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Pass.SiteDetailsResponse").append(')') }
}
