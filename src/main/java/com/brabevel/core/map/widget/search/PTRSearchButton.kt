/*
 * Sets up a floating action button with a search icon, a white background tint and the default FAB
 * elevation, and reports each click to its listeners. Clicks reach listeners only through the
 * superclass's advertise call, using the Listener interface and EventType declared here.
 */
package com.brabevel.core.map.widget.search

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.content.a_2
import com.brabevel.core.R
import com.brabevel.core.map.ui.PTRFloatingActionButton

/**
 * A subclass of [PTRFloatingActionButton] showing a search icon and advertising click events to its listeners.
 */
class PTRSearchButton @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0
) : PTRFloatingActionButton<PTRSearchButton.Listener>(context, attributeSet, defAttrStyle) {

    /**
     * Callback type this button is parameterised with in its superclass; it receives the event
     * kind and the button that raised it.
     */
    interface Listener {
        fun onButtonEvent(eventType: EventType, button: PTRSearchButton)
    }

    enum class EventType {
        CLICK
    }

    init {
        setImageResource(R.drawable.ic_search)
        backgroundTintList = ColorStateList.valueOf(a_2.d(context, R.color.white))
        compatElevation = resources.getDimension(R.dimen.default_fab_elevation)

        size = 0

        setOnClickListener {
            // Passes this button along with CLICK, so a listener can tell which button fired.
            advertise { it.onButtonEvent(EventType.CLICK, this) }
        }
    }

}
