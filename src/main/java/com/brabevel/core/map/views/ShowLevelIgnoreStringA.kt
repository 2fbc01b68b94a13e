package com.brabevel.core.map.views

import callbacks.PTRCallback as StateReducer

/**
 * Callback that discards its string argument and does nothing else.
 */
internal object ShowLevelIgnoreStringA : StateReducer<String?> {
    override fun invoke(p1: String?) {
    }
}
