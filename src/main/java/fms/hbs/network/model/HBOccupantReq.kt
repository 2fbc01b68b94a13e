/*
 * Occupant request adding an optional groupBy to the identifiers HBRequest requires.
 */
package fms.hbs.network.model

data class HBOccupantReq(
    val groupBy: String?,
    override val organizationId: String,
    override val facilityId: String,
    override val authToken: String
) : HBRequest()
