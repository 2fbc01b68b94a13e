/*
 * Converts AnsweredField.MultipleSelection to and from a JSON object holding a "label" string and
 * an "answer" array of strings. Whether "answer" appeared is recorded in mask0. When it did, the
 * primary constructor receives the values. Otherwise a reflectively found constructor that also
 * takes the mask and a marker builds the object, which lets the class apply its default for
 * answer. That constructor is cached after its first lookup.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AnsweredField_MultipleSelectionJsonAdapter(moshi: Moshi) :
    JsonAdapter<AnsweredField.MultipleSelection>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "answer")
  private val labelAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "label")
  /**
   * Types.newParameterizedType supplies List<String> at runtime, because List::class.java alone
   * carries no element type.
   */
  private val answerAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "answer")

  @Volatile
  private var constructorRef: Constructor<AnsweredField.MultipleSelection>? = null

  public override fun fromJson(reader: JsonReader): AnsweredField.MultipleSelection {
    var label: String? = null
    var answer: List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
            "label", reader)
        1 -> {
          // A JSON null array is accepted and stored as null; in either case the key clears the
          // bit with value 2 in mask0, turning -1 into -3.
          answer = answerAdapter.fromJson(reader)
          // answer was present, so its default value is not needed
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -3) {
      return AnsweredField.MultipleSelection(
          label = label ?: throw Util.missingProperty("label", "label", reader),
          answer = answer
      )
    } else {
      // getDeclaredConstructor matches (String, List, int, marker); the result is kept in
      // constructorRef so that later reads skip the lookup.
      val localConstructor: Constructor<AnsweredField.MultipleSelection> = this.constructorRef ?:
          AnsweredField.MultipleSelection::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
        this@AnsweredField_MultipleSelectionJsonAdapter.constructorRef = this
      }
      // mask0 is still -1 here, so the default for answer is used; the final null is passed for
      // the marker parameter.
      return localConstructor.newInstance(
          label ?: throw Util.missingProperty("label", "label", reader),
          answer,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AnsweredField.MultipleSelection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    labelAdapter.toJson(writer, value_.label)
    writer.name("answer")
    answerAdapter.toJson(writer, value_.answer)
    writer.endObject()
  }

  /**
   * The capacity 53 = 21 + 31 + 1 characters, the exact text length.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("AnsweredField.MultipleSelection").append(')') }
}
