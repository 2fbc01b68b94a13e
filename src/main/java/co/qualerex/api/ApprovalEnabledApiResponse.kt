/*
 * Models a response whose only field, data, is read from the JSON key results.
 */
package co.qualerex.api

import co.qualerex.moshi.DefaultIfNull
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@DefaultIfNull
@JsonClass(generateAdapter = true)
data class ApprovalEnabledApiResponse(
    @Json(name = "results") val data: EnabledData
)
