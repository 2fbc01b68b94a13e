/*
 * An action called as a function that hands one block to executeOnMain; the block unhighlights a
 * drawable, clears the fragment's selection and refreshes POIs for the current level.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.map.ui.MapDrawable

internal class UnhighlightMapDrawableAction(
        private val mapFragment: PTRMapFragment,
        private val mapDrawable: MapDrawable
) : () -> Unit
{

    override fun invoke() {
        mapFragment.executor.executeOnMain (
                Runnable {
                    mapFragment.mapDrawableHandler?.unhighlightMapDrawable(mapDrawable)
                    mapFragment.selectedMapDrawable = null
                    // The refresh runs after selectedMapDrawable is cleared, so a refresh that
                    // reads the selection no longer sees the old drawable.
                    mapFragment.updateMapPois(mapFragment.mapDataHandler?.level)

                    if (mapDrawable is Poi) {
                        mapFragment.poiViewClashResolver?.setSelectedPoi(null)
                        // Only POI drawables touch the clash resolver; resolve is deferred with
                        // mapCanvas.post, so it runs after this block has finished.
                        mapFragment.mapCanvas.post {
                            mapFragment.poiViewClashResolver?.resolve()
                        }
                    }
                }
        )
    }
}
