/*
 * Discards the completion message from showPoiDetails in showPathFindingSessionCallback's fallback
 * branch.
 */
package com.brabevel.core.map.views

internal val ignoreMessageOnPoiDetails = { _: String? -> }
