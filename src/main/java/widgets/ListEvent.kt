package widgets

/** An event from a widget's list ([co.qualerex.mypass.WidgetEvent.WidgetListEvent]). */
interface ListEvent
