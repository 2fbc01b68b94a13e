/*
 * Deferred task that asks mapFragment to show the stored level with the stored animation flag,
 * type and callback. If mapFragment is null, it returns null, nothing is shown and the callback is
 * not called.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRBaseError

class ShowLevelInternalDeferred(private val fragment: PTRMapWidgetFragment,
                                private val level: Level,
                                private val animated: Boolean,
                                private val type: PTRMapAnimationType,
                                private val callback: (PTRBaseError?) -> Unit
) : () -> Unit? {
    override fun invoke(): Unit? = fragment.mapFragment?.show(level, animated, type = type, callback = callback)
}
