/*
 * Reads and writes a SiteForm as a JSON object with seven keys. fromJson gathers each key into a
 * nullable local and uses a bit mask to record whether autoSkipForm appeared. If it did, the
 * ordinary constructor is called. If not, a reflective constructor that takes the mask is used, so
 * that isAutoSkipEnabled is filled from its default. That Constructor is looked up once and cached
 * in constructorRef.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SiteFormJsonAdapter(moshi: Moshi) : JsonAdapter<SiteForm>() {
  /**
   * The indices 0 to 6 from selectName follow this order and must match the when branches.
   */
  private val options: Options = Options.of("id", "name", "active", "hidden", "prefillForm", "autoSkipForm",
      "fields")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Shared by active, hidden and prefillForm, and every one of them rejects a JSON null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isActive")

  /**
   * This uses the boxed Boolean type, and its result is kept without a null check, so autoSkipForm
   * may hold null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutoSkipEnabled")

  private val fieldsAdapter: JsonAdapter<List<SiteForm.Field>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, SiteForm.Field::class.java), emptySet(), "fields")

  @Volatile
  private var constructorRef: Constructor<SiteForm>? = null

  override fun fromJson(reader: JsonReader): SiteForm {
    var id: String? = null
    var name: String? = null
    var active: Boolean? = null
    var hidden: Boolean? = null
    var prefillForm: Boolean? = null
    var autoSkipForm: Boolean? = null
    var fields: List<SiteForm.Field>? = null
    reader.beginObject()
    // -1 sets every bit, and a set bit tells the default-argument constructor to use the default
    // for that parameter position.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = nameAdapter.fromJson(reader)
        2 -> active = booleanAdapter.fromJson(reader)
                ?: throw
            Util.unexpectedNull("isActive", "active", reader)
        3 -> hidden = booleanAdapter.fromJson(reader)
                ?: throw
            Util.unexpectedNull("isHidden", "hidden", reader)
        4 -> prefillForm = booleanAdapter.fromJson(reader)
                ?: throw
            Util.unexpectedNull("isPrefillEnabled", "prefillForm", reader)
        5 -> {
          autoSkipForm = nullableBooleanAdapter.fromJson(reader)
          // Clear bit 5 to mark autoSkipForm as present.
          mask = mask and 0xFFFFFFDF.toInt()
        }
        6 -> fields = fieldsAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("fields", "fields", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // -33 means that only bit 5 was cleared, so autoSkipForm was present even if its value was
    // null. Bits for parameters without defaults stay set and are ignored by the default-argument
    // constructor.
    if (mask == -33) {
          // Every defaultable argument is present, so the primary constructor can be used.
          return SiteForm(
              id = id ?: throw Util.missingProperty("id", "id", reader),
              name = name,
              isActive = active ?: throw
                  Util.missingProperty("isActive", "active", reader),
              isHidden = hidden ?: throw
                  Util.missingProperty("isHidden", "hidden", reader),
              isPrefillEnabled = prefillForm ?: throw
                  Util.missingProperty("isPrefillEnabled", "prefillForm", reader),
              isAutoSkipEnabled = autoSkipForm,
              fields = fields ?: throw Util.missingProperty("fields", "fields", reader)
          )
    } else {
      // The parameter list is the seven properties, followed by the Int mask and the marker type
      // that Kotlin appends to default-argument constructors. If SiteForm's primary constructor
      // changes, this list must change with it.
      val localConstructor = constructorRef ?:
          SiteForm::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Boolean::class.java, Boolean::class.java,
              Boolean::class.java, Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required values still go through missingProperty, so a missing id fails the same way on
      // both paths. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          active ?: throw
              Util.missingProperty("isActive", "active", reader),
          hidden ?: throw
              Util.missingProperty("isHidden", "hidden", reader),
          prefillForm ?: throw
              Util.missingProperty("isPrefillEnabled", "prefillForm", reader),
          autoSkipForm,
          fields ?: throw Util.missingProperty("fields", "fields", reader),
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, form: SiteForm?) {
    if (form == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, form.id)
    writer.name("name")
    nameAdapter.toJson(writer, form.name)
    writer.name("active")
    booleanAdapter.toJson(writer, form.isActive)
    writer.name("hidden")
    booleanAdapter.toJson(writer, form.isHidden)
    writer.name("prefillForm")
    booleanAdapter.toJson(writer, form.isPrefillEnabled)
    writer.name("autoSkipForm")
    nullableBooleanAdapter.toJson(writer, form.isAutoSkipEnabled)
    writer.name("fields")
    fieldsAdapter.toJson(writer, form.fields)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(30) {
      append("GeneratedJsonAdapter(").append("SiteForm").append(')')
    }
  }
}
