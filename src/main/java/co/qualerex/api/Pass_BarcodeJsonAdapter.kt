/*
 * Converts a Pass.Barcode to and from a JSON object with the string fields "data" and "shortCode".
 * fromJson reads names in any order and skips unknown ones. If "shortCode" appeared, it calls the
 * plain constructor. If not, it calls a default-argument constructor found by reflection and kept
 * in constructorCache. toJson always writes both names.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Pass_BarcodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pass.Barcode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "shortCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "data")

  /**
   * Set on the first read that lacks "shortCode". Concurrent first reads may each look the
   * constructor up and store it, and whichever is stored works the same.
   */
  @Volatile
  private var constructorCache: Constructor<Pass.Barcode>? = null

  override fun fromJson(reader: JsonReader): Pass.Barcode {
    var data: String? = null
    var shortCode: String? = null
    // Bit 1 stands for shortCode. Under Kotlin's default-argument convention, a set bit makes the
    // constructor use that parameter's default. Starting at -1 leaves every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> data = stringAdapter.fromJson(reader)
        1 -> {
          shortCode = stringAdapter.fromJson(reader)
          // Clears bit 1: -1 and 0xfffffffd gives 0xfffffffd, the exact value the check after the
          // loop looks for.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // {"data":"a","shortCode":"b"} leaves mask0 at 0xfffffffd and takes the direct call.
    // {"data":"a"} leaves it at -1, so the reflective path runs and shortCode gets its default
    // rather than null.
    if (mask0 == 0xfffffffd.toInt()) {
      return Pass.Barcode(
          data = data,
          shortCode = shortCode
      )
    }
    val localConstructor = constructorCache
    val localConstructorFinal = if (localConstructor == null) {
      @Suppress("UNCHECKED_CAST")
      val newConstructor = Pass.Barcode::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      )
      this.constructorCache = newConstructor
      newConstructor
    } else {
      localConstructor
    }
    // The trailing null fills the marker parameter, and mask0 tells the constructor which
    // arguments to replace with defaults.
    return localConstructorFinal.newInstance(
        data,
        shortCode,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Pass.Barcode?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    stringAdapter.toJson(writer, value.data)
    writer.name("shortCode")
    stringAdapter.toJson(writer, value.shortCode)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("Pass.Barcode").append(')')
  }
}
