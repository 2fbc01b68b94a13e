/*
 * Unchecked cast letting a holder of any item type act as BaseRecyclerViewHolder<Any?>.
 */
package com.brabevel.core.map.views.helper_views

fun BaseRecyclerViewHolder<*>.any(): BaseRecyclerViewHolder<Any?> {
    return this as BaseRecyclerViewHolder<Any?>
}
