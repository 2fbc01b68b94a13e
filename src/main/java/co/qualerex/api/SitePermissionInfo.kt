package co.qualerex.api

import com.squareup.moshi.JsonClass

/** A site and the permissions the user holds there. */
@JsonClass(generateAdapter = true)
data class SitePermissionInfo(val id: String, val name: String, val permissions: MutableList<String>)
