/*
 * Builds a lookup from state class to item-flow factory once, on first access, from the
 * definitions the Hilt entry point returns for the application context.
 */
package app.widget

import android.content.Context
import android.content.res.Resources

import kotlinx.coroutines.flow.Flow

import dagger.hilt.EntryPoints

import widget.WidgetItem
import widget.Item

import kotlin.reflect.KClass

class ModelRegistry(val context: Context) {

    // Maps each registered state class to the factory that builds its item flow.
    val models: Map<KClass<out WidgetItem>, Function2<*, ModelRegistry, Flow<Item>>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val l = EntryPoints.get(
            context.applicationContext,
            WidgetDefinitionsEntryPoint::class.java).definitions()

        // associate keeps the last definition when two share a stateClass.
        l.associate { it.stateClass to it.itemFactory }
    }

    val resources: Resources get() = context.resources
}
