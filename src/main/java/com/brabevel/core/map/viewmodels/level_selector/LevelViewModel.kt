package com.brabevel.core.map.viewmodels.level_selector

import com.brabevel.core.management.models.Level

/**
 * One level of the level selector: the level, whether the user's location is on it, and whether
 * that location is live (a stale one is shown dimmed).
 */
data class LevelViewModel(
    val level: Level,
    val isUserLevel: Boolean,
    val isLocationActive: Boolean
)
