package com.brabevel.core.map.models

/**
 * What the user did with a search result.
 */
enum class PTRSearchAction {
    ShowPoiDetail,
    FocusOnPoi,
    FocusOnPoiTilted,
    NavigateToPoi
}
