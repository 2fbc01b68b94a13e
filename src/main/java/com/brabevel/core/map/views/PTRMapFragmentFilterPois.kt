/*
 * Returns an action that passes only the list's String entries to the POI worker's opacity update,
 * on the UI thread.
 */
package com.brabevel.core.map.views

internal fun PTRMapFragmentFilterPois(fragment: PTRMapFragment, pois: List<*>): () -> Unit = {
    fragment.executor.runOnUiThread {
        notifyPoisFiltered(fragment, pois)
    }
}

private fun notifyPoisFiltered(fragment: PTRMapFragment, pois: List<*>) {
    fragment.poiWorker?.updatePoiOpacity(pois.filterIsInstance<String>())
}
