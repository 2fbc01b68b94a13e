package widget

/** One widget of a site, as the site dashboard configures it. */
interface WidgetConfig {
    val id: String
    val siteId: String
}
