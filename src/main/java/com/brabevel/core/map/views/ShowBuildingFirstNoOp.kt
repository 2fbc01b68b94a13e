package com.brabevel.core.map.views

import callbacks.StateReducer

/**
 * Accepts any string, including null, and does nothing.
 */
internal object ShowBuildingFirstNoOp : StateReducer<String?, Unit> {
    override fun invoke(p1: String?) {
    }
}
