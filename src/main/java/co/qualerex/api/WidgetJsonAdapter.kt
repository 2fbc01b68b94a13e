/*
 * Passes all widget reading and writing to a polymorphic adapter, which chooses the Widget subtype
 * from the JSON "name" label.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

public class WidgetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Widget>() {
  private val delegate: JsonAdapter<Widget> = PolymorphicJsonAdapterFactory.of(Widget::class.java, "name")
      .withSubtype(Widget.Button::class.java, "button")
      .withSubtype(Widget.HealthyBuildingScore::class.java,
      "healthy-building-score")
      .withSubtype(Widget.PointrWayfinder::class.java, "pointr-wayfinder")
      .withDefaultValue(Widget.UnknownWidget)
      .create(Widget::class.java, emptySet(), moshi) as JsonAdapter<Widget>

  public override fun fromJson(reader: JsonReader): Widget? = delegate.fromJson(reader)

  public override fun toJson(writer: JsonWriter, value: Widget?) {
    delegate.toJson(writer, value)
  }
}
