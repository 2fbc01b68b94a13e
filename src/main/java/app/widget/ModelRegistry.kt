package app.widget

import android.content.Context
import android.content.res.Resources

import kotlinx.coroutines.flow.Flow

import locator.ServiceLocator

import kotlin.reflect.KClass

class ModelRegistry(val context: Context) {

    // Maps each registered state class to the factory that builds its item flow.
    val models: Map<KClass<out BuildingLoader>, Function2<*, ModelRegistry, Flow<AppStateTracker>>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val l = ServiceLocator.get(
            context.applicationContext,
            LocationTypeLoader::class.java).definitions()

        // associate keeps the last definition when two share a stateClass.
        l.associate { it.stateClass to it.itemFactory }
    }

    val resources: Resources get() = context.resources
}
