/*
 * Requests space utilization across a required start–end window, optionally grouped, with
 * HBRequest credentials.
 */
package fms.hbs.network.model

import java.util.Date

data class HBSpaceUtilizationForDateReq(
    val groupBy:String?,
    val startTime:Date,
    val endTime:Date,
    override val authToken: String,
    override val facilityId: String,
    override val organizationId: String
):HBRequest()
