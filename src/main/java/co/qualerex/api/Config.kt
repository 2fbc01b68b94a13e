/*
 * Holds a maintenance flag with optional message text, an optional update link and a minimum
 * version number, each mapped from a capitalized JSON key.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Config(
    @Json(name = "MaintenanceMode")
    val isMaintenanceMode: Boolean,
    @Json(name = "MaintenanceModeText")
    val maintenanceModeText: String?,
    @Json(name = "AppUpdateLink")
    val updateUri: Uri?,
    @Json(name = "AppVersionMin")
    val minVersion: Int,
)
