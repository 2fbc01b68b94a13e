/*
 * A Runnable that collects the drawables for one level and hands them to the fragment's
 * executeOnMain for display, or clears the map when there is nothing to show. It reads
 * mapDrawableSupplier, mapDataHandler and selectedMapDrawable from the shared PTRMapFragment.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.ArrayList

/**
 * Update is responsible for displaying POIs and other type of map drawables
 */
internal class UpdateMapPoisAction(val mapFragment: PTRMapFragment, val level: Level?) : Runnable {

    override fun run() {

        // A null level removes every drawable through RemoveAllDrawablesTask rather than leaving
        // the drawables of an earlier level on the map.
        if (level == null) {
            Plog.w("Level is null on call to updateMapForPois. Removing all map drawables!")
            mapFragment.executor.executeOnMain(RemoveAllDrawablesTask(this))
            return
        }

        mapFragment.mapDrawableSupplier
                ?.getListOfDrawablesForLevel(level)
                ?.let {
                    Plog.v("Available poi size for (level = ${mapFragment.mapDataHandler?.level} is ${it.size}")
                    // make a copy
                    val drawableList = ArrayList<MapDrawable>()
                    // The copy leaves the supplier's list unchanged when the selection is appended
                    // and when MapPoisUpdate later reads the list.
                    drawableList.addAll(it)

                    // add selected map drawable in case it is not on the list
                    mapFragment.selectedMapDrawable?.apply {
                        // The selection is appended without a membership check, so 3 supplied
                        // drawables plus a selection always give 4 entries.
                        drawableList.add(this)
                    }

                    mapFragment.executor.executeOnMain(MapPoisUpdate(drawableList, this))

                } ?: run {

            // This branch runs when there is no supplier or no list for the level, and it removes
            // every drawable.
            mapFragment.executor.executeOnMain(
                    Runnable {
                        mapFragment.mapDrawableHandler?.removeAllDrawables()
                    }
            )
        }
    }
}
