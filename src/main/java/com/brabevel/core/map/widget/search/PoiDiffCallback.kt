package com.brabevel.core.map.widget.search

import androidx.recyclerview.widget.DiffUtil
import com.brabevel.core.dataaccess.models.poi.Poi

/**
 * Both checks use Poi equality. A POI whose fields changed is therefore treated as a removal plus
 * an insertion, and areContentsTheSame, called only for equal items, always returns true.
 */
class PoiDiffCallback : DiffUtil.ItemCallback<Poi>() {
    /**
     * Determines if two Pois are equal.
     *
     * @param oldItem: old Poi instance.
     * @param newItem: new Poi instance.
     *
     * @return if the two Pois equal.
     */
    override fun areItemsTheSame(oldItem: Poi, newItem: Poi): Boolean = oldItem == newItem

    /**
     * Determines if the contents of two Pois are the same.
     *
     * @param oldItem: old Poi instance.
     * @param newItem: new Poi instance.
     *
     * @return if the contents of the two Pois are the same.
     */
    override fun areContentsTheSame(oldItem: Poi, newItem: Poi): Boolean = oldItem == newItem

}
