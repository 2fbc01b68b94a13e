package com.brabevel.core.map.views

import callbacks.StateReducer

/**
 * No-op completion callback that ignores the result string.
 */
internal object ShowPoiCategory7Callback : StateReducer<String?, Unit> {
    override fun invoke(p1: String?) {
        // nothing
    }

}
