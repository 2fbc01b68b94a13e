/*
 * Logs a loading error's message through Plog at error level; a null error logs nothing.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

internal object SetLoadingErrorLogger: (PTRBaseError?) -> Unit {
    override fun invoke(e: PTRBaseError?) {
        e?.let {
            Plog.e(it.message)
        }
    }
}
