package com.brabevel.core.map.views.helper_views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a [BaseRecyclerViewAdapter]. Click listeners get the row's adapter position; a row no
 * longer in the adapter reports nothing.
 */
abstract class BaseRecyclerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bindItem(item: T)

    fun setItemClickListener(listener: (position: Int) -> Unit) {
        itemView.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener(position)
        }
    }

    fun setItemLongClickListener(listener: (position: Int) -> Unit) {
        itemView.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener(position)
            position != RecyclerView.NO_POSITION
        }
    }
}
