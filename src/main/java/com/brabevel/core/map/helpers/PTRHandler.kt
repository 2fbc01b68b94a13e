package com.brabevel.core.map.helpers

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Holds one events handler of the map widget. Setting a handler removes the previous one from the
 * widget's listeners and adds the new one, so exactly the current handler receives the events.
 * Without a fragment given, the widget that owns the property is used.
 */
class PTRHandler<T : PTRListener>(
    private val fragment: PTRMapWidgetFragment? = null
) : ReadWriteProperty<PTRMapWidgetFragment, T?> {

    private var handler: T? = null

    override fun getValue(thisRef: PTRMapWidgetFragment, property: KProperty<*>): T? = handler

    override fun setValue(thisRef: PTRMapWidgetFragment, property: KProperty<*>, value: T?) {
        val owner = fragment ?: thisRef
        handler?.let { owner.removeListener(it) }
        handler = value
        value?.let { owner.addListener(it) }
    }
}
