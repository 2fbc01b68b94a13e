package com.brabevel.core.map.models

/**
 * Which page the search view shows.
 */
enum class PTRSearchLayoutState {
    Base,
    Search,
    Categories,
    CategoryPois
}
