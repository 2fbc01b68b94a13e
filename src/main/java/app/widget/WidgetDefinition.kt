package app.widget

import app.widget.WidgetModel.ModelContext

import kotlinx.coroutines.flow.Flow

import reducer.StateReducer

import kotlin.reflect.KClass

/**
 * Links one state class to its item factory and list component; ModelRegistry keys item factories
 * by stateClass.
 */
class WidgetDefinition<W : CalculatedLocationCreator, S : BuildingLoader, I : AppStateTracker, A : AccuracyLoader, E : HeadingAccuracyLoader>(
    val widgetClass: KClass<W>,
    val stateClass: KClass<S>,
    private val itemClass: KClass<I>,
    private val actionClass: KClass<A>,
    val eventClass: KClass<E>,
    val modelFactory: StateReducer<in ModelContext<W, E>, out WidgetModel<*, *, *, *>>,
    val itemFactory: (state: S, registry: ModelRegistry) -> Flow<I>,
    val component: StateReducer<in ListScope<S, I, A, E>, Unit>
)
