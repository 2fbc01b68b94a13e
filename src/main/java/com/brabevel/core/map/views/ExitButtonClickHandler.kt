/*
 * Forwards an exit-button press to a listener: only an ExitButtonEventsListener gets onExitClicked
 * with the fragment and the widget's exitButton, while other listeners are ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener

internal class ExitButtonClickHandler(private val fragment: PTRMapWidgetFragment, private val mapWidgetBinding: MapWidgetBinding): (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? ExitButtonEventsListener)?.onExitClicked(fragment, mapWidgetBinding.exitButton)
    }
}
