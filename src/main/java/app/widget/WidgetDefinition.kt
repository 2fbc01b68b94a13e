/*
 * Describes one widget kind: its config, state, item, action and event classes, a factory for its
 * model, a function turning a state plus registry into an item flow, and a component callback
 * taking a ListScope.
 */
package app.widget

import app.widget.WidgetModel.Context

import kotlinx.coroutines.flow.Flow

import widget.BaseResult
import widget.Item
import widget.WidgetConfig
import widget.WidgetItem

import kotlin.reflect.KClass

class WidgetDefinition<W : WidgetConfig, S : WidgetItem, I : Item, A : WidgetComponent, E : BaseResult>(
    val widgetClass: KClass<W>,
    val stateClass: KClass<S>,
    private val itemClass: KClass<I>,
    private val actionClass: KClass<A>,
    val eventClass: KClass<E>,
    val modelFactory: (Context<W, E>) -> WidgetModel<*, *>,
    val itemFactory: (state: S, registry: ModelRegistry) -> Flow<I>,
    val component: (ListScope<S, I, A, E>) -> Unit
)
