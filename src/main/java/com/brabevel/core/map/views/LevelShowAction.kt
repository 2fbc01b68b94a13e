/*
 * Defers showing a level: invoke asks the fragment to show it with the given animation type and
 * animated flag. A LevelShowCallback built from the caller's callback and function reports the
 * result.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

internal class LevelShowAction(private val fragment : PTRMapWidgetFragment, private val level: Level,private val animationType : PTRMapAnimationType,
                               private val animated : Boolean,
                               private val function: () -> Unit,
                               private val callback: (String?) -> Unit
    ) : Function0<Unit> {

    override fun invoke() {
              fragment.showLevelInternal(level,animationType, animated,
                                         LevelShowCallback(callback, fragment, function)
                                         )
    }

}
