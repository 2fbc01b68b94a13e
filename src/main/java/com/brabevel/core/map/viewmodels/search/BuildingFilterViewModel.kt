package com.brabevel.core.map.viewmodels.search

/**
 * One chip of the search's building filter. A null [id] stands for the whole site.
 */
class BuildingFilterViewModel(
    val id: Int?,
    val name: String,
    val isEnabled: Boolean,
    var isSelected: Boolean
)
