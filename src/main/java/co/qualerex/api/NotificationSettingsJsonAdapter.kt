/*
 * Converts NotificationSettings to and from a JSON object whose keys are sendEmail, sendSMS and
 * sendPush, each holding a boolean. Reading collects the three values into nullable locals while
 * walking the object, and builds the result only after the object is closed and every value was
 * found. Writing emits the same three keys in a fixed order. Both directions hand the boolean
 * itself to one adapter obtained from Moshi.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class NotificationSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationSettings>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the 0, 1
   * and 2 branches below; reordering the names would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sendEmail", "sendSMS", "sendPush")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isEmailEnabled")

  override fun fromJson(reader: JsonReader): NotificationSettings {
    var isEmailEnabled: Boolean? = null
    var isSmsEnabled: Boolean? = null
    var isPushEnabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options.
      when (reader.selectName(options)) {
        // An explicit JSON null throws right away, so a null value and an absent key give
        // different errors.
        0 -> isEmailEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
            "isEmailEnabled", "sendEmail", reader)
        1 -> isSmsEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isSmsEnabled",
            "sendSMS", reader)
        2 -> isPushEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isPushEnabled",
            "sendPush", reader)
        -1 -> {
          // Unknown name: skip both the name and its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key never seen throws; for example {"sendEmail":true,"sendSMS":false} fails on
    // isPushEnabled. If a key appears twice, the later value wins.
    return NotificationSettings(isEmailEnabled = isEmailEnabled ?: throw missingProperty(
        "isEmailEnabled", "sendEmail", reader), isSmsEnabled = isSmsEnabled ?: throw missingProperty(
        "isSmsEnabled", "sendSMS", reader), isPushEnabled = isPushEnabled ?: throw missingProperty(
        "isPushEnabled", "sendPush", reader))
  }

  override fun toJson(writer: JsonWriter, value_: NotificationSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output always holds all three keys, so it can be read back by fromJson.
    writer.beginObject()
    writer.name("sendEmail")
    booleanAdapter.toJson(writer, value_.isEmailEnabled)
    writer.name("sendSMS")
    booleanAdapter.toJson(writer, value_.isSmsEnabled)
    writer.name("sendPush")
    booleanAdapter.toJson(writer, value_.isPushEnabled)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("NotificationSettings").append(')')
  }
}
