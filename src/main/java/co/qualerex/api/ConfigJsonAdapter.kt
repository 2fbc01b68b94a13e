/*
 * Converts Config to and from a JSON object, passing each property's value to a per-type adapter
 * that is fetched from the Moshi instance once, at construction. Reading matches each key against
 * a fixed option table by index and collects values into nullable locals. It skips unknown keys
 * and builds Config only after the object closes, so the order of keys in the input does not
 * matter. Writing emits the four keys in one fixed order, through the same adapters.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<Config>() {
  /**
   * The index order here must match the branches in fromJson: 0 is MaintenanceMode, up to 3, which
   * is AppVersionMin.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MaintenanceMode",
      "MaintenanceModeText", "AppUpdateLink", "AppVersionMin")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isMaintenanceMode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "maintenanceModeText")

  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "updateUri")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "minVersion")

  public override fun fromJson(reader: JsonReader): Config {
    var isMaintenanceMode: Boolean? = null
    var maintenanceModeText: String? = null
    var updateUri: Uri? = null
    var minVersion: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys are not rejected; each branch overwrites its local, so the later value
      // wins.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once, while an absent key is only
        // reported after the loop.
        0 -> isMaintenanceMode = booleanAdapter.fromJson(reader) ?: throw
            unexpectedNull("isMaintenanceMode", "MaintenanceMode", reader)
        // Text and link accept null and stay null when their keys are absent, matching the
        // nullable Config properties.
        1 -> maintenanceModeText = stringAdapter.fromJson(reader)
        2 -> updateUri = uriAdapter.fromJson(reader)
        3 -> minVersion = intAdapter.fromJson(reader) ?: throw unexpectedNull("minVersion",
            "AppVersionMin", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Config(
        isMaintenanceMode = isMaintenanceMode ?: throw
            missingProperty("isMaintenanceMode", "MaintenanceMode", reader),
        maintenanceModeText = maintenanceModeText,
        updateUri = updateUri,
        minVersion = minVersion ?: throw missingProperty("minVersion", "AppVersionMin", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: Config?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("MaintenanceMode")
    booleanAdapter.toJson(writer, value.isMaintenanceMode)
    writer.name("MaintenanceModeText")
    stringAdapter.toJson(writer, value.maintenanceModeText)
    writer.name("AppUpdateLink")
    uriAdapter.toJson(writer, value.updateUri)
    writer.name("AppVersionMin")
    intAdapter.toJson(writer, value.minVersion)
    writer.endObject()
  }

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Config").append(')') }
}
