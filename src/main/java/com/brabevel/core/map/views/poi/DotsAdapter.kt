/*
 * Draws a row of count dot indicators in a RecyclerView, with the dot at selectedPos highlighted.
 * Each bind picks the selected or unselected drawable and tints it with the theme's v900
 * foreground colour at a different alpha. setSelectedPosition stores the new index and rebinds
 * every dot.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.DotsImageViewBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.extensions.getDrawableWithTintColor

class DotsAdapter(val context: Context, val count: Int) :
    RecyclerView.Adapter<DotsAdapter.DotsViewHolder>() {

    val width = context.resources.displayMetrics.widthPixels
    /**
     * Starts at 0, so the first dot is highlighted; it is not range-checked, and a value outside 0
     * until count highlights no dot.
     */
    var selectedPos = 0

    override fun onBindViewHolder(holder: DotsViewHolder, pos: Int) {
        val binding = DotsImageViewBinding.bind(holder.itemView)
        if (pos == selectedPos) {
            // Alpha 128 of 255 is about half opacity, while the unselected alpha of 13 is about 5
            // percent.
            binding.dot.setImageDrawable(context.getDrawableWithTintColor(
                R.drawable.selected_dot,
                ColorUtils.setAlphaComponent(PTRMapWidgetFragment.theme.foregroundColor.v900, 128)))
        } else {
            binding.dot.setImageDrawable(
                context.getDrawableWithTintColor(
                    R.drawable.unselected_dot,
                    ColorUtils.setAlphaComponent(PTRMapWidgetFragment.theme.foregroundColor.v900, 13)))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotsViewHolder {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        val holder = DotsImageViewBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                R.layout.dots_image_view, null, false
            )).root
        return DotsViewHolder(holder)
    }

    override fun getItemCount(): Int = count

    fun setSelectedPosition(position: Int) {
        this.selectedPos = position
        // Rebinds all count items rather than only the old and new positions.
        notifyDataSetChanged()
    }

    class DotsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
