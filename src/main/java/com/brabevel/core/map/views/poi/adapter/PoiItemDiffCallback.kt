package com.brabevel.core.map.views.poi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.brabevel.core.map.models.PoiDetailButton

/** Action buttons are the same item when they do the same action; their data class equality compares the rest. */
class PoiItemDiffCallback : DiffUtil.ItemCallback<PoiDetailButton>() {
    override fun areItemsTheSame(oldItem: PoiDetailButton, newItem: PoiDetailButton) = oldItem.action == newItem.action

    override fun areContentsTheSame(oldItem: PoiDetailButton, newItem: PoiDetailButton) = oldItem == newItem
}
