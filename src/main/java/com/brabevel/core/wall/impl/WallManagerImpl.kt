/*
 * Reports whether a venue has wall content by passing the held native pointer and the venue's
 * internal identifier to a native boolean call; the companion loads the native library first.
 */
package com.brabevel.core.wall.impl

import com.brabevel.WallManager
import com.brabevel.core.management.models.Venue
import com.brabevel.core.util.CppSharedPtr

class WallManagerImpl (
    private val nativeRef: CppSharedPtr
): WallManager {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    override fun hasWallContent(venue: Venue) = hasContentForVenue0(nativeRef, venue.internalIdentifier)

    /**
     * The string names the native function that callBoolean invokes.
     */
    private fun hasContentForVenue0(nativeRef: CppSharedPtr, venueId: Int): Boolean = multiplatform.NativeCore.callBoolean("WallManagerImpl.hasContentForVenue0", nativeRef, venueId)

}
