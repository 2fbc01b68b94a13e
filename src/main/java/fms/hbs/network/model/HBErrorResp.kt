/*
 * Immutable error value combining an error category, message text and numeric status code.
 */
package fms.hbs.network.model

data class HBErrorResp(
    val errorType: HBSErrorType,
    val errorMessage: String,
    val statusCode: Int)
