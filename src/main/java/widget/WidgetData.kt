package widget

import co.qualerex.api.Widget

/** The widgets a site shows (on its dashboard and on a pass to it), as its backend configures them. */
data class WidgetData(val siteId: String, val widgets: List<Widget>)
