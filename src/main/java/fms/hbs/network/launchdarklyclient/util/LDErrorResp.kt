/*
 * The error side of the pair that LDResponseHandler returns.
 */
package fms.hbs.network.launchdarklyclient.util

data class LDErrorResp(
    val errorType: LDErrorType,
    val errorMessage: String,
    val statusCode: Int
)
