/*
 * Describes a device by its display name and its make and model, and says whether it supports
 * color and duplex; all four JSON keys are required.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Payload(
  @Json(name = "supportsColor") public val supportsColor: Boolean,
  @Json(name = "displayName") public val displayName: String,
  @Json(name = "makeAndModel") public val makeAndModel: String,
  @Json(name = "supportsDuplex") public val supportsDuplex: Boolean
)
