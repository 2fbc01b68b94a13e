/*
 * Holds the two list snapshots for a DiffUtil comparison. Items match by identity, and their
 * contents match by equals.
 */
package com.brabevel.core.map.views.helper_views

import androidx.recyclerview.widget.DiffUtil

open class DiffCallback<T> : DiffUtil.Callback() {

    private var oldList: List<T> = emptyList()

    private var newList: List<T> = emptyList()

    /**
     * The previous new list becomes the old one, so two calls are needed to compare two given
     * lists. Null counts as empty.
     */
    fun update(newList: List<T>?): DiffCallback<T> {
        oldList = ArrayList(this.newList)
        this.newList = ArrayList(newList ?: emptyList())
        return this
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)
            = oldItem(oldItemPosition) === newItem(newItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
            = oldItem(oldItemPosition) == newItem(newItemPosition)

    /**
     * Out-of-range positions give null, so two such positions compare as equal.
     */
    protected fun oldItem(position: Int): T? {
        return oldList.getOrNull(position)
    }

    protected fun newItem(position: Int): T? {
        return newList.getOrNull(position)
    }
}
