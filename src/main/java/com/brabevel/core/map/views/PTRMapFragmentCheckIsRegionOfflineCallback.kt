/*
 * When the region is offline, marks the fragment ready and its style loaded, runs queued
 * operations, then reports that rendering finished; otherwise it does nothing.
 */
package com.brabevel.core.map.views

internal fun PTRMapFragmentCheckIsRegionOfflineCallback(fragment: PTRMapFragment): (Boolean) -> Unit = callback@{
    isOffline: Boolean ->

    if (!isOffline) {
        return@callback
    }

    fragment.fragmentReady.set(true)
    fragment.wasMapStyleLoaded.set(true)

    fragment.fragmentReadyTaskHandler.runPendingOperations()
    fragment.didFinishRenderingMapListener.onDidFinishRenderingMap(true)
}
