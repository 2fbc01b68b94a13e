/*
 * Keeps a private list of items for a RecyclerView and keeps the view in step with it. Each
 * mutator changes the list first and then sends the matching notify call. setItems instead
 * computes a DiffUtil result through the shared DiffCallback. Click callbacks are wired when a
 * holder is created, and the item is looked up at click time.
 */
package com.brabevel.core.map.views.helper_views

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.util.internal.orElse

open abstract class BaseRecyclerViewAdapter<T>
constructor(list: List<T>? = null,
            private var onItemClick: ((item: T) -> Unit)? = null,
            private var onItemLongClick: ((item: T) -> Unit)? = null,
            private val diffCallback: DiffCallback<T> = DiffCallback<T>())
    : RecyclerView.Adapter<BaseRecyclerViewHolder<T>>() {

    companion object {
        const val TAG = "BaseRecyclerViewAdapter"
    }

    /**
     * Callers only ever get copies of this list, so it changes only through the adapter's own
     * methods.
     */
    private val items: ArrayList<T> = arrayListOf()

    init {
        if (list != null) {
            items.addAll(list)
        }
    }

    fun getItems(): ArrayList<T> = ArrayList(items)

    /**
     * A position at or beyond the size is ignored.
     */
    fun removeItem(position: Int) {
        if (items.size < 0 || items.size <= position) {
            // nothing to remove
            return
        }

        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun updateItem(item: T) {
        // The lookup uses equals, so only the first equal item is replaced.
        indexOf(item)?.let { updateItem(item, it) }
                .orElse {
                    Log.w(TAG, "The item to be updated could not found in this adapter -> $item")
                }
    }

    fun getItems(predicate: (T) -> Boolean): List<T> {
        return getItems().filter(predicate)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder<T>, position: Int) {
        val item = this.getItem(position)

        item?.let { viewHolder.bindItem(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<T> {
        return createNewViewHolder(parent, viewType).apply {
            // The callback is captured here. Holders already created keep the callback they had,
            // and a later setItemClickListener only reaches new holders. If the callback is null,
            // no listener is set at all.
            onItemClick?.let { callback ->
                setItemClickListener { position ->
                    getItem(position)?.let {
                        callback(it)
                    }
                }
            }

            onItemLongClick?.let { callback ->
                setItemLongClickListener { position ->
                    getItem(position)?.let {
                        callback(it)
                    }
                }
            }
        }
    }

    protected abstract fun createNewViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<T>

    fun getItem(position: Int): T? {
        return items.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun removeItem(item: T) {
        indexOf(item)?.let {
            removeItem(it)
        }.orElse {
            Log.w(TAG, "The item to be removed could not found in this adapter -> $item")
        }
    }

    fun updateItem(item: T, position: Int) {
        if (items.size < 0 || items.size <= position) {
            // nothing to update
            return
        }

        items[position] = item
        notifyItemChanged(position)
    }

    fun indexOf(item: T): Int? {
        return items.indexOf(item).let {
            if (it < 0) null else it
        }
    }

    fun addItem(item: T, position: Int) {
        // The position must be within 0..size, or ArrayList throws.
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun addItems(items: List<T>) {
        // The old count is where the new block starts. For example, 3 items plus 2 more notifies
        // the range 3..4.
        val startPosition = itemCount
        this.items.addAll(items)
        notifyItemRangeInserted(startPosition, items.size)
    }

    fun clearItems() {
        this.items.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = items.isEmpty()

    fun first(): T {
        // Throws on an empty adapter. Use firstOrNull to get null instead.
        return items[0]
    }

    fun firstOrNull(): T? {
        return items.getOrNull(0)
    }

    fun setItemClickListener(onItemClick: (item: T) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setItemLongClickListener(onItemLongClick: (item: T) -> Unit) {
        this.onItemLongClick = onItemLongClick
    }

    open fun setItems(list: List<T>?) {
        // The diff's old side is the list last passed to diffCallback, so the current items are
        // passed first. A null list clears the adapter.
        diffCallback.update(ArrayList(items))
        // For example, items [a, b] with setItems([b, c]) yields the removal of a and the
        // insertion of c, because items match only by identity.
        val result = DiffUtil.calculateDiff(diffCallback.update(list))
        result.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(list ?: emptyList())
    }
}
