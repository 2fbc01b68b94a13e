package com.brabevel.core.map.views.poi.adapter

import androidx.recyclerview.widget.DiffUtil

/** Tags are the same item when their texts are equal. */
class ItemDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}
