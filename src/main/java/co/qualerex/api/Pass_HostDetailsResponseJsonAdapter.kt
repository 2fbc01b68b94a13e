/*
 * Converts a host-details JSON object to and from Pass.HostDetailsResponse with Moshi's streaming
 * reader and writer. fromJson collects values into local nullables while it scans the keys, then
 * checks the required fields only after endObject. toJson writes the four keys in a fixed order.
 * Both directions hand the values to a String adapter and a Uri adapter, which are fetched from
 * Moshi once in the constructor.
 */
package co.qualerex.api

import android.net.Uri
import co.qualerex.api.Pass.HostDetailsResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Pass_HostDetailsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HostDetailsResponse>() {
  /**
   * Each name's position in this list is the index selectName returns, so firstName is branch 0
   * and photoURL is branch 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName",
      "hostGroupName", "photoURL")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val uriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(), "photoUri")

  public override fun fromJson(reader: JsonReader): HostDetailsResponse {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var firstName: String? = null
    var lastName: String? = null
    var groupName: String? = null
    var photoUri: Uri? = null
    while (_reader.hasNext()) {
      // If a key repeats, the later value wins, because each branch simply reassigns its local.
      when (_reader.selectName(options)) {
        0 -> firstName = stringAdapter.fromJson(_reader)
            ?: throw Util.unexpectedNull("firstName", "firstName", _reader)
        1 -> lastName = stringAdapter.fromJson(_reader)
            ?: throw Util.unexpectedNull("lastName", "lastName", _reader)
        2 -> groupName = stringAdapter.fromJson(_reader)
            ?: throw Util.unexpectedNull("groupName", "hostGroupName", _reader)
        3 -> photoUri = uriAdapter.fromJson(_reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // A key that never appeared leaves its local null and fails here with missingProperty. A name
    // key that is present but null fails earlier with unexpectedNull. Only photoUri may end up
    // null.
    return HostDetailsResponse(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", _reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", _reader),
        groupName = groupName ?: throw Util.missingProperty("groupName", "hostGroupName", _reader),
        photoUri = photoUri
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HostDetailsResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("hostGroupName")
    stringAdapter.toJson(writer, value_.groupName)
    writer.name("photoURL")
    uriAdapter.toJson(writer, value_.photoUri)
    writer.endObject()
  }

  /**
   * The capacity of 46 matches the output exactly: 21 characters of prefix, 24 for the type name
   * and one closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Pass.HostDetailsResponse").append(')') }
}
