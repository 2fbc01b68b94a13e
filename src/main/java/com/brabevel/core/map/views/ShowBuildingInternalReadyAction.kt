/*
 * Shows a building when invoked. It asks fragment.mapFragment to show the stored building with the
 * stored animation and passes the callback along to receive the result.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.map.models.PTRBaseError

internal class ShowBuildingInternalReadyAction(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError?) -> Unit) : () -> Unit? {

    // Returns null when the map fragment is not available.
    override fun invoke() = fragment.mapFragment?.show(
        building = building,
        animationType = animationType,
        callback = callback)
}
