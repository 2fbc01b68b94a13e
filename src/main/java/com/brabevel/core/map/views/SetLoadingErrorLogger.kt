package com.brabevel.core.map.views

import callbacks.StateReducer
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * A null error logs nothing. Otherwise only the error's message is logged.
 */
internal object SetLoadingErrorLogger: StateReducer<PTRBaseError?, Unit> {
    override fun invoke(e: PTRBaseError?) {
        e?.let {
            Plog.e(it.message)
        }
    }
}
