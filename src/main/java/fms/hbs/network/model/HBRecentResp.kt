/*
 * Recent response: nullable HBRecentData list and a reassignable error.
 */
package fms.hbs.network.model

data class HBRecentResp(
    val data: List<HBRecentData>?,
    var error: HBErrorResp?
)
