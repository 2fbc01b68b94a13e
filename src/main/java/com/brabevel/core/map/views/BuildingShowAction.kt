/*
 * Defers showing a building: invoke asks the fragment to show it with the given animation. The
 * caller's callback and function are wrapped in a BuildingShowCallback that reports the outcome.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building

internal class BuildingShowAction(private val fragment : PTRMapWidgetFragment,
                         private val building : Building,
                         private val animationType : PTRMapAnimationType,
                   private val function: () -> Unit,
                         private val callback: (String?) -> Unit
                         ) : Function0<Unit> {
    override fun invoke() {
        fragment.showBuildingInternal(
            building, animationType,
            BuildingShowCallback(callback, fragment, function)
        )
    }
}
