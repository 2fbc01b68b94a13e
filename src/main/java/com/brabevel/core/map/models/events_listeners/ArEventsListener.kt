package com.brabevel.core.map.models.events_listeners

import android.widget.ImageButton
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapFragment

/**
 * Every callback has an empty default body, so an implementer overrides only the events it needs.
 */
interface ArEventsListener : PTRListener {

    /**
     * Triggered when the user clicks the AR button.
     *
     * @param mapFragment Map fragment containing the AR button that received the click.
     * @param arButton The clicked AR button.
     * @param selected Selection state passed along with the click.
     */
    fun onArButtonClicked(mapFragment: PTRMapFragment, arButton: ImageButton, selected: Boolean) {
    }
}
