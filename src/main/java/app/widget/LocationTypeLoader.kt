package app.widget

/** Entry point to the widget definitions the application's component holds. */
interface LocationTypeLoader {
    fun definitions(): Set<WidgetDefinition<*, *, *, *, *>>
}
