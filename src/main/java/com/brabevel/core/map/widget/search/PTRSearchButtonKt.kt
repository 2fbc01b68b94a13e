@file:JvmName("PTRSearchButtonKt")

package com.brabevel.core.map.widget.search

/**
 * A convenient function to add a listener to [PTRSearchButton] by using lambda
 */
fun PTRSearchButton.addListener(op: (PTRSearchButton.EventType, PTRSearchButton) -> Unit) {
    // A new wrapper is made per call and not returned, so it cannot be removed later.
    addListener(object : PTRSearchButton.Listener {
        override fun onButtonEvent(eventType: PTRSearchButton.EventType, button: PTRSearchButton) {
            op(eventType, button)
        }
    })
}
