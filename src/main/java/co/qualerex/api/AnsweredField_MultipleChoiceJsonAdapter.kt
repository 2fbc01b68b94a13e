/*
 * Converts AnsweredField.MultipleChoice to and from a JSON object with "label" and "answer" keys.
 * fromJson records in a bit mask whether "answer" appeared. If it did, the primary constructor is
 * called directly. If not, a reflective constructor that takes the mask is used so the class fills
 * in its own default for answer, and that constructor is looked up once and cached in
 * constructorRef. label is required and may not be JSON null.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AnsweredField_MultipleChoiceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnsweredField.MultipleChoice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "answer")
  private val labelAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "label")
  private val answerAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "answer")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; concurrent first
   * calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<AnsweredField.MultipleChoice>? = null

  public override fun fromJson(reader: JsonReader): AnsweredField.MultipleChoice {
    var label: String? = null
    var answer: String? = null
    // All bits set means every defaultable parameter still needs its default; the bit with value 2
    // stands for answer.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
            "label", reader)
        1 -> {
          // Unlike label, a JSON null here is accepted and stored as null.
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
    // Example: -1 and -3 gives -3 (0xFFFFFFFD), so equality means answer was read.
    if (mask0 == -3) {
      return AnsweredField.MultipleChoice(
          label = label ?: throw Util.missingProperty("label", "label", reader),
          answer = answer
      )
    } else {
      val localConstructor: Constructor<AnsweredField.MultipleChoice> = this.constructorRef ?:
          AnsweredField.MultipleChoice::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
        this@AnsweredField_MultipleChoiceJsonAdapter.constructorRef = this
      }
      // The trailing null fills the marker parameter; mask0 still at -1 tells the constructor to
      // use answer's default.
      return localConstructor.newInstance(
          label ?: throw Util.missingProperty("label", "label", reader),
          answer,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AnsweredField.MultipleChoice?): Unit {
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
   * The capacity 50 = 21 + 28 + 1 characters.
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("AnsweredField.MultipleChoice").append(')') }
}
