/*
 * Wraps utilization records with an error field that stays reassignable after construction.
 */
package fms.hbs.network.model

data class HBSpaceUtilizationResp(
    val data: List<HBSpaceUtilizationData>?,
    var error:HBErrorResp?
)
