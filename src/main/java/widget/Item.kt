package widget

/** One row a widget shows in its list. */
interface Item {
    val id: String
}
