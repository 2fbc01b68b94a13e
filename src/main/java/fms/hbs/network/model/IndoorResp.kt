/*
 * Response holding a single nullable integer result plus an optional error.
 */
package fms.hbs.network.model

data class IndoorResp(
    val data:Int?,
    val error: HBErrorResp?
)
