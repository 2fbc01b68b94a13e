package com.brabevel.core.map.models

/** A map component (a button over the map) that the widget turns on and off. */
interface MapComponentViewInterface {
    fun setComponentEnabled(isComponentEnabled: Boolean)

    fun toggleVisibility()
}
