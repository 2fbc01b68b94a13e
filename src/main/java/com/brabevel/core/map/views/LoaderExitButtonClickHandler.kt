/*
 * Like the exit handler, but reports the loader's exit button: an ExitButtonEventsListener gets
 * onExitClicked with the fragment and loaderExitButton, and other listeners are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener

internal class LoaderExitButtonClickHandler(private val fragment: PTRMapWidgetFragment, private val mapWidgetBinding: MapWidgetBinding): (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? ExitButtonEventsListener)?.onExitClicked(fragment, mapWidgetBinding.loaderExitButton)
    }
}
