/*
 * Converts SitePermissionInfo to and from a JSON object with the keys id, name and permissions,
 * using Moshi. Reading walks the object one key at a time and matches each name against a
 * precomputed options table. It hands each value to a String adapter or a list-of-String adapter
 * and builds the object only after the closing brace is consumed. Writing emits all three keys in
 * a fixed order through the same two adapters.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SitePermissionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SitePermissionInfo>() {
  /**
   * The index order here drives the when branches in fromJson: 0 is id, 1 is name and 2 is
   * permissions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "permissions")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
  private val listOfStringAdapter: JsonAdapter<MutableList<String>> = moshi.adapter(
      Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(),
      "permissions"
  )

  override fun toString(): String = buildString(capacity = 40) {
    append("GeneratedJsonAdapter(").append("SitePermissionInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): SitePermissionInfo {
    var id: String? = null
    var name: String? = null
    var permissions: MutableList<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key outside options. If a key appears twice, the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> permissions = listOfStringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("permissions", "permissions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local variable null, so construction throws and names
    // the missing property. An explicit JSON null has already thrown in the loop above.
    return SitePermissionInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        permissions = permissions ?: throw Util.missingProperty("permissions", "permissions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, info: SitePermissionInfo?) {
    if (info == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, info.id)
    writer.name("name")
    stringAdapter.toJson(writer, info.name)
    writer.name("permissions")
    listOfStringAdapter.toJson(writer, info.permissions)
    writer.endObject()
  }
}
