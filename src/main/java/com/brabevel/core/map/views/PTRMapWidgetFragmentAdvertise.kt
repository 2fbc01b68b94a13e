/*
 * Listener action that passes the listener straight to the wrapped callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener

internal class PTRMapWidgetFragmentAdvertise(val callback: (PTRListener) -> Unit) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        callback.invoke(it)
    }
}
