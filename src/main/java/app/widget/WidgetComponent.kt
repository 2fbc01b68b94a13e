package app.widget

/** An action a widget's list component dispatches to its model. */
interface WidgetComponent
