/*
 * Result holder with a nullable data list and a nullable error declared var, so it can be
 * reassigned after construction.
 */
package fms.hbs.network.model

data class HBIndoorClimateResp(
    val data: List<HBIndoorClimateData>?,
    var error: HBErrorResp?
)
