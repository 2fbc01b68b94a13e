/*
 * Code put into LDErrorResp.statusCode when a status matches no handled range.
 */
package fms.hbs.network.launchdarklyclient.util

enum class ErrorCode(val code:Int) {
    HTTP_EXCEPTION(-1)
}
