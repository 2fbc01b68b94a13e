package widget

/** A widget model's state; list items are matched to it by id. */
interface WidgetItem {
    val id: String
}
