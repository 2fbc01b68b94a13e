/*
 * Converts a Message to and from a JSON object whose "message" key holds the text property.
 * Reading fills local slots while scanning names, then builds the Message after the object ends.
 * Writing emits both keys in a fixed order through the same two delegate adapters.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message>() {
  /**
   * Index order here fixes the when branches below: 0 is "type" and 1 is "message".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "message")

  private val typeAdapter: JsonAdapter<Message.Type> = moshi.adapter(Message.Type::class.java,
      emptySet(), "type")

  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "text")

  override fun fromJson(reader: JsonReader): Message {
    reader.beginObject()
    var type: Message.Type? = null
    var text: String? = null
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value. A JSON null throws here, while an absent key
      // throws only after endObject.
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "message",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Message(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        text = text ?: throw Util.missingProperty("text", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Message?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("message")
    textAdapter.toJson(writer, value.text)
    writer.endObject()
  }

  override fun toString(): String {
    // 29 is the exact length: 21 + 7 + 1 characters.
    return StringBuilder(29)
        .append("GeneratedJsonAdapter(").append("Message").append(')')
        .toString()
  }
}
