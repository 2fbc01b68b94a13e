package com.brabevel.core.map.views

import callbacks.StateReducer

/**
 * Ignores its argument, so a missing POI callback can still be passed on.
 */
internal object PoiShowNoOpCallback : StateReducer<String?, Unit>{

    override fun invoke(p1: String?) {}

}
