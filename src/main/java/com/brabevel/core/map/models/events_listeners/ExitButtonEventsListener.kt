package com.brabevel.core.map.models.events_listeners

import android.widget.TextView
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * The exit button arrives as a TextView. The default body ignores the tap.
 */
interface ExitButtonEventsListener : PTRListener {

    /**
     * Triggered when the user taps on the exit button.
     *
     * @param mapWidget Map widget containing the exit button that received the tap.
     */
    fun onExitClicked(mapWidget: PTRMapWidgetFragment, exitButton: TextView) {

    }
}
