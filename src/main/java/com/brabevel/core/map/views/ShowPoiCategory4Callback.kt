package com.brabevel.core.map.views

import callbacks.StateReducer

/**
 * No-op completion for callers that ignore the result string.
 */
internal object ShowPoiCategory4Callback : StateReducer<String?, Unit> {
    override fun invoke(p1: String?) {
        // do nothing
    }

}
