/*
 * Recent-data request carrying only HBRequest identifiers; argument order differs from
 * HBOccupantReq.
 */
package fms.hbs.network.model

data class HBRecentReq(
    override val authToken: String,
    override val facilityId: String,
    override val organizationId: String
) : HBRequest()
