package com.brabevel.core.map.models

/** What the user asked of the route summary view. */
enum class RouteSummaryViewAction {
    DISMISS,
    NAVIGATE
}
