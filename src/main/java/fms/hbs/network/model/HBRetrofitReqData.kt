/*
 * Module-internal call description: URL, API type, query map and replaceable header map.
 */
package fms.hbs.network.model

import fms.hbs.network.type.HBSApiType

internal data class HBRetrofitReqData(
    val apiUrl: String,
    val apiType: HBSApiType,
    val queryParams: Map<String, String>,
    var headerParams: Map<String, String>
)
