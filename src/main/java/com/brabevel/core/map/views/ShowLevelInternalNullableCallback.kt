/*
 * Adapts a String? result to a PTRBaseError? callback: any non-null string becomes a
 * MaplibreCameraError, and null passes on as success.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

class ShowLevelInternalNullableCallback(private val callback: (PTRBaseError?) -> Unit) : (String?) -> Unit {
    override fun invoke(it: String?) {
        callback.invoke(if (it != null) PTRBaseError(ErrorCause.MaplibreCameraError) else null)
    }
}
