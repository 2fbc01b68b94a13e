package app.widget

/** Entry point to the widget definitions the application's component holds. */
interface WidgetDefinitionsEntryPoint {
    fun definitions(): Set<WidgetDefinition<*, *, *, *, *>>
}
