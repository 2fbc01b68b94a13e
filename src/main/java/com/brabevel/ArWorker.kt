package com.brabevel

import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/** Keeps whether an AR session is running for the widget. */
class ArWorker(fragment: PTRMapWidgetFragment) {
    private val fragmentRef = WeakReference(fragment)
    private var active = false
    fun isArActive(): Boolean = active
    fun setArActive(active: Boolean) { this.active = active }
}
