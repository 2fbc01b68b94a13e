/*
 * Closes the map widget when its exit button is tapped by removing the widget fragment through its
 * parent fragment manager in a committed transaction.
 */
package com.brabevel.core.map.handlers

import android.widget.TextView

import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

internal open class ExitButtonEventsHandler : ExitButtonEventsListener {
    override fun onExitClicked(mapWidget: PTRMapWidgetFragment, exitButton: TextView) {
        with(mapWidget) {
            parentFragmentManager
                .beginTransaction()
                .remove(this)
                .commit()
        }
    }
}
