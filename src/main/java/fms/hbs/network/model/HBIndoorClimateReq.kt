/*
 * Single-point request where groupBy and timeStamp may both be null, alongside the token and ids
 * HBRequest requires.
 */
package fms.hbs.network.model

import java.util.Date

data class HBIndoorClimateReq(
    val groupBy: String?,
    val timeStamp: Date?,
    override val authToken: String,
    override val facilityId: String,
    override val organizationId: String
) : HBRequest()
