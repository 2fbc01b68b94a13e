/*
 * Creates a native response object through the native core and keeps its shared pointer, for
 * either a success (body, status code) or a failure (error texts, code).
 */
package com.brabevel.core.connectivity

import com.brabevel.core.util.CppSharedPtr

class ApiResponse {
    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    private fun createSuccess0(body: String, statusCode: Int): CppSharedPtr = multiplatform.NativeCore.call("ApiResponse.createSuccess0", body, statusCode) as CppSharedPtr
    constructor(body: String, statusCode: Int = 0) {
        this.cppSharedPtr = createSuccess0(body, statusCode)
    }

    private fun createFailure0(error: String, debugError: String, errorCode: Int): CppSharedPtr = multiplatform.NativeCore.call("ApiResponse.createFailure0", error, debugError, errorCode) as CppSharedPtr
    /**
     * Callers pick this constructor by naming error, since a single positional string resolves to
     * the success one.
     */
    constructor(error: String, debugError: String = "", errorCode: Int = -1) {
        this.cppSharedPtr = createFailure0(error, debugError, errorCode)
    }

    val cppSharedPtr: CppSharedPtr
}
