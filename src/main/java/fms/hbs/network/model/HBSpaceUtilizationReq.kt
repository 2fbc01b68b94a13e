/*
 * Requests space utilization at one optional timestamp, optionally grouped, carrying HBRequest's
 * token, facility and organization.
 */
package fms.hbs.network.model

import java.util.Date

data class HBSpaceUtilizationReq(
    val groupBy:String?,
    val timeStamp:Date?,
    override val authToken: String,
    override val facilityId: String,
    override val organizationId: String
):HBRequest()
