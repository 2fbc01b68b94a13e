package com.brabevel.core.map.models

/**
 * The step of a show* call of the map widget that failed.
 */
enum class SHOW_API_STAGES {
    Site,
    Building,
    Level,
    Poi,
    Category
}
