/*
 * Negative integer codes for four failure kinds, each read through its code property.
 */
package fms.hbs.network.model

enum class ErrorCode(val code: Int) {
    HTTP_EXCEPTION(-1),
    RETROFIT_EXCEPTION(-2),
    INVALID_SDK_EXCEPTION(-3),
    INTERNET_ERROR(-4)
}
