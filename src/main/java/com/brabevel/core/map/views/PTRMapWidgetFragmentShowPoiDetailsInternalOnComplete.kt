/*
 * Passes the error, or null, straight to the wrapped callback and changes nothing.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal class PTRMapWidgetFragmentShowPoiDetailsInternalOnComplete(
    private val callback: (PTRBaseError?) -> Unit
) : (PTRBaseError?) -> Unit {
    override fun invoke(callbackError: PTRBaseError?) {
        callback(callbackError)
    }
}
