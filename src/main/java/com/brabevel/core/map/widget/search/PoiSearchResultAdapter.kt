/*
 * Binds POI search results into RecyclerView rows with ListAdapter, which diffs each submitted
 * list through PoiDiffCallback by plain equality. Each row shows the name, a "facility-level"
 * location line, an optional description and the POI's default image. Tapping a row wraps the POI
 * in a single-item PoiContainer and reports it to the listener as a CLICK event.
 */
package com.brabevel.core.map.widget.search

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.map.util.inflate
import com.brabevel.core.poi.models.PoiContainer

class PoiSearchResultAdapter(private val listener: SearchResultRowEventListener)
    : ListAdapter<Poi, PoiSearchResultAdapter.PoiSummaryViewHolder>(PoiDiffCallback()) {

    inner class PoiSummaryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val poiNameTextView = view.findViewById<TextView>(R.id.poiNameTextView)
        private val poiLocationTextView = view.findViewById<TextView>(R.id.poiLocationTextView)
        private val poiDescriptionTextView = view.findViewById<TextView>(R.id.poiDescriptionTextView)
        private val poiImageView = view.findViewById<ImageView>(R.id.poiImageView)

        fun bind(poi: Poi) {
            // The content description is set to the POI id, so each row carries an identifier tied
            // to its item.
            itemView.contentDescription = poi.id
            // An empty or null description hides the view; the VISIBLE branch is needed because a
            // recycled holder may still be GONE from an earlier row.
            if (TextUtils.isEmpty(poi.description)) {
                poiDescriptionTextView.visibility = View.GONE
            } else {
                poiDescriptionTextView.visibility = View.VISIBLE
                poiDescriptionTextView.text = poi.description
            }
            poiNameTextView.text = poi.name
            // A null facility or level title appears as the text null, so a POI with no facility
            // shows "null-" followed by the level title.
            poiLocationTextView.text = "${poi.facility?.title}-${poi.level?.title}"
            poiImageView.setImageResource(poi.defaultPoiImage)
            // The click listener is replaced on every bind, so it always captures the POI
            // currently bound to this holder.
            view.setOnClickListener {
                listener.onSearchResultRowEvent(PoiContainer(listOf(poi)), SearchResultRowEvent.CLICK)
            }
        }
    }

    override fun onBindViewHolder(holder: PoiSummaryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiSummaryViewHolder =
            PoiSummaryViewHolder(parent.inflate(R.layout.item_poi_summary))

}
