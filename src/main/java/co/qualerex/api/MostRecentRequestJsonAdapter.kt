/*
 * Reads and writes a MostRecentRequest as a JSON object with four optional string keys. Reading
 * tracks which keys appeared in a bit mask. It then either calls the plain constructor or passes
 * the mask to Kotlin's default-arguments constructor, which is found by reflection once and
 * cached.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class MostRecentRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MostRecentRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "siteId",
      "mobile", "fastTrackCode")

  /**
   * One nullable adapter serves all four keys, since every property is a nullable String.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  /**
   * Filled by the first read that needs defaults and reused afterwards. Volatile makes the stored
   * reference visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<MostRecentRequest>? = null

  override fun fromJson(reader: JsonReader): MostRecentRequest {
    reader.beginObject()
    var email: String? = null
    var siteId: String? = null
    var mobile: String? = null
    var fastTrackCode: String? = null
    // Starts with all bits set. Reading key i clears its bit (1, 2, 4, 8), even for a JSON null
    // value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          siteId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          mobile = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          fastTrackCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1, 2, 4 and 8 cleared equals -16, so this branch means all four keys were read.
    if (mask0 == -16) {
      // Every field was present, so no defaults are needed.
      return MostRecentRequest(
          email = email,
          siteId = siteId,
          mobile = mobile,
          fastTrackCode = fastTrackCode
      )
    }
    val localConstructor: Constructor<MostRecentRequest>? = constructorRef
    val result: MostRecentRequest
    if (localConstructor == null) {
      val constructorParams = arrayOf<Class<*>?>(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      val newConstructor = MostRecentRequest::class.java.getDeclaredConstructor(*constructorParams)
      constructorRef = newConstructor
      // Set bits tell the constructor which parameters use their defaults. With only email present
      // the mask is -2, so siteId, mobile and fastTrackCode fall back to null.
      result = newConstructor.newInstance(email, siteId, mobile, fastTrackCode, mask0, null)
    } else {
      result = localConstructor.newInstance(email, siteId, mobile, fastTrackCode, mask0, null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: MostRecentRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("siteId")
    stringAdapter.toJson(writer, value.siteId)
    writer.name("mobile")
    stringAdapter.toJson(writer, value.mobile)
    writer.name("fastTrackCode")
    stringAdapter.toJson(writer, value.fastTrackCode)
    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(39)
        .append("GeneratedJsonAdapter(").append("MostRecentRequest").append(')')
        .toString()
  }
}
