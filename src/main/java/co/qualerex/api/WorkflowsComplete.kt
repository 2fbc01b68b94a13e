/*
 * Models a JSON object with three required, non-null string fields (code, heading and message),
 * which WorkflowsCompleteJsonAdapter reads and writes.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WorkflowsComplete(
    @Json(name = "code")
    val code: String,
    @Json(name = "heading")
    val heading: String,
    @Json(name = "message")
    val message: String,
)
