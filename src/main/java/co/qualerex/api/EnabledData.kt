package co.qualerex.api

import com.squareup.moshi.Json

/** The "results" of the approvals-enabled answer: whether the user approves visitors anywhere. */
data class EnabledData(
    @Json(name = "enabled") val isEnabled: Boolean = false,
)
