package com.brabevel

import com.brabevel.core.management.models.Venue

/**
 * The wall content of the loaded venues.
 */
interface WallManager {
    fun hasWallContent(venue: Venue): Boolean
}
