/*
 * Occupant response: nullable data plus an error that can be reassigned later.
 */
package fms.hbs.network.model

data class HBOccupantResp(
    val data: HBOccupantData?,
    var error: HBErrorResp?
)
