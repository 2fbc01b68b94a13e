/*
 * Request spanning startTime to endTime with optional groupBy, plus the token and ids that
 * override HBRequest's members.
 */
package fms.hbs.network.model

import java.util.Date

data class HBIndoorClimateForDateReq(
    val startTime: Date,
    val endTime: Date,
    val groupBy: String?,
    override val authToken: String,
    override val facilityId: String,
    override val organizationId: String
) : HBRequest()
