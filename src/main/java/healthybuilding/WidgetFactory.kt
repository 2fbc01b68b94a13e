/*
 * Registers the healthy building widget by bundling its config, state, item, action and location
 * types with the injected model factory, the item factory and a state reducer into one
 * WidgetDefinition.
 */
package healthybuilding

import widget.WidgetConfig.HealthyBuildingConfig
import app.widget.WidgetDefinition

object WidgetFactory {

    fun createModel(
        modelFactory: HealthyBuildingModel.ModelFactory,
        itemFactory: HealthyBuildingItemFactory,
    ): WidgetDefinition<*, *, *, *, *> = WidgetDefinition(
        configuration = HealthyBuildingConfig::class,
        state = HealthyBuildingState::class,
        contentItem = HealthyBuildingItem::class,
        action = HealthyBuildingAction::class,
        location = CalculatedLocationCreator::class,
        widgetModelFactory2 = modelFactory::create,
        reminderItemFactory = itemFactory,
        stateReducer = ContextHolder.stateReducer()
    )
}
