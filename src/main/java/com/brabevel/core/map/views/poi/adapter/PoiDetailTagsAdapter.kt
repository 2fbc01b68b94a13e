/*
 * Shows tag strings as themed cards. Colours from PTRMapWidgetFragment.theme are applied once per
 * holder at creation. Each bind only posts the tag text into the card's TextView.
 */
package com.brabevel.core.map.views.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment

class PoiDetailTagsAdapter : ListAdapter<String, PoiDetailTagsAdapter.PoiDetailViewHolder>(ItemDiffCallback()) {

    class PoiDetailViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(tag: String) {
            // The text is set when the posted runnable runs, not at bind time.
            view.post {
                view.findViewById<TextView>(R.id.poiDetailTagTextView).text = tag
            }
        }
    }

    override fun onBindViewHolder(holder: PoiDetailViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiDetailViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        val poiDetailTagViewHolder = PoiDetailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.poi_detail_tag_layout, parent, false)).apply {
            view.findViewById<TextView>(R.id.poiDetailTagTextView).setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v700)
            view.findViewById<CardView>(R.id.poiDetailTagLayout).setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v900)
        }
        return poiDetailTagViewHolder
    }
}
