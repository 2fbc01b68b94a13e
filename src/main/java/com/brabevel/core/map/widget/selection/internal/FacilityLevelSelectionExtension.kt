/*
 * Lets callers register a level-selection listener as a lambda with Level as its receiver.
 */
package com.brabevel.core.map.widget.selection.internal

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.widget.selection.FacilityLevelSelectionController
import com.brabevel.core.map.widget.selection.FacilityLevelSelectionListener

internal fun FacilityLevelSelectionController.addListener(listenerOp: Level.() -> Unit) {
    addListener(object : FacilityLevelSelectionListener {
        override fun onFacilityAndLevelSelected(level: Level) {
            // Runs the caller's lambda with the selected level as its receiver.
            level.listenerOp()
        }
    })
}
