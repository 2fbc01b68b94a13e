/*
 * Describes the widget payloads that Moshi decodes. Each concrete widget is a data class holding a
 * "data" object, and Button and HealthyBuildingScore also hold an "auth" object. UnknownWidget
 * stands for any widget whose kind is not recognised. Being sealed lets WidgetJsonAdapter choose
 * the subtype from a "name" label.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

@JsonClass(generateAdapter = true)
public sealed interface Widget {
  @JsonClass(generateAdapter = true)
  public data class Button(
    @Json(name = "auth")
    public val auth: Auth?,
    @Json(name = "data")
    public val `data`: Data
  ) : Widget {
    @JsonClass(generateAdapter = true)
    public data class Auth(
      @Json(name = "type")
      public val type: String,
      @Json(name = "audience")
      public val audience: String,
      @Json(name = "scope")
      public val scope: String
    )

    @JsonClass(generateAdapter = true)
    public data class Data(
      @Json(name = "buttonTitle")
      public val buttonTitle: String,
      @Json(name = "buttonUrl")
      public val buttonUrl: HttpUrl,
      @Json(name = "useLocationService")
      public val useLocationService: Boolean?
    )
  }

  @JsonClass(generateAdapter = true)
  public data class HealthyBuildingScore(
    @Json(name = "auth")
    public val auth: Auth,
    @Json(name = "data")
    public val `data`: Data
  ) : Widget {
    @JsonClass(generateAdapter = true)
    public data class Auth(
      @Json(name = "type")
      public val type: String,
      @Json(name = "audience")
      public val audience: String,
      @Json(name = "scope")
      public val scope: String
    )

    @JsonClass(generateAdapter = true)
    public data class Data(
      @Json(name = "organizationId")
      public val organizationId: String,
      @Json(name = "facilityId")
      public val facilityId: String
    )
  }

  @JsonClass(generateAdapter = true)
  public data class PointrWayfinder(
    @Json(name = "data")
    public val `data`: Data
  ) : Widget {
    @JsonClass(generateAdapter = true)
    public data class Data(
      @Json(name = "pointrVenueId")
      public val pointrVenueId: String
    )
  }

  /**
   * Holds no properties and serves as the fallback value for unrecognised widget names.
   */
  public object UnknownWidget : Widget
}
