/*
 * Shows one row per day. ListAdapter diffs each submitted list in the background and rebinds only
 * the rows that changed. A row's identity is its day text, while the data class equality of both
 * texts decides whether an existing row must be redrawn.
 */
package com.brabevel.core.map.views.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R

/**
 * Opening hours of a POI, one row a day, updated through submitList.
 */
class PoiOpeningTimesAdapter :
    ListAdapter<PoiOpeningTimesItem, PoiOpeningTimesAdapter.PoiOpeningTimesViewHolder>(DiffCallback()) {

    class PoiOpeningTimesViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: PoiOpeningTimesItem) {
            // Views are looked up on each bind rather than kept in the holder.
            view.findViewById<TextView>(R.id.poiOpeningTimesDayText).text = item.dayText
            view.findViewById<TextView>(R.id.poiOpeningTimesTimeText).text = item.timeText
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiOpeningTimesViewHolder =
        PoiOpeningTimesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.poi_opening_times_item, parent, false)
        )

    override fun onBindViewHolder(holder: PoiOpeningTimesViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private class DiffCallback : DiffUtil.ItemCallback<PoiOpeningTimesItem>() {
        /**
         * Day text is the identity: when only a day's hours change, its row is updated in place
         * instead of being removed and inserted.
         */
        override fun areItemsTheSame(oldItem: PoiOpeningTimesItem, newItem: PoiOpeningTimesItem) =
            oldItem.dayText == newItem.dayText

        /**
         * Data class equality compares both the day and the time text, so unchanged items are not
         * rebound.
         */
        override fun areContentsTheSame(oldItem: PoiOpeningTimesItem, newItem: PoiOpeningTimesItem) =
            oldItem == newItem
    }
}
