/*
 * Shows a list of POI action buttons, one card per PoiDetailButton, with the button name and an
 * optional remote icon loaded with Glide. Card, stroke and text colours come from
 * PTRMapWidgetFragment.theme when each holder is created. Bind then sets the per-item content.
 * Every view change in bind and in the Glide callbacks is posted to the row's root view so it runs
 * in that view's message queue. Taps are handed to the listener on a background thread.
 */
package com.brabevel.core.map.views.poi.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.brabevel.PoiActionItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.bumptech.glide.request.target.Target
import java.util.concurrent.Executors

class PoiActionsAdapter : ListAdapter<PoiDetailButton, PoiActionsAdapter.RichPoiActionsViewHolder>(PoiItemDiffCallback()) {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so rapid taps can run the
     * listener concurrently.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * When null, taps still reach the executor but nothing is called.
     */
    var listener: PoiActionsAdapterListener? = null

    interface PoiActionsAdapterListener {
        fun onButtonSelected(button: PoiDetailButton)
    }

    inner class RichPoiActionsViewHolder(val binding: PoiActionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(button: PoiDetailButton) {
            binding.root.setOnClickListener {
                // The listener is read when the tap runs, not at bind time, and it is invoked off
                // the main thread, so implementations must switch threads for UI work.
                executor.submit {
                    listener?.onButtonSelected(button)
                }
            }
            binding.root.post {
                binding.nameText.text = button.name
            }
            // An empty URL hides both loader and icon and starts no Glide request.
            if (button.iconUrl.isEmpty()) {
                binding.root.post {
                    binding.loader.visibility = View.GONE
                    binding.icon.visibility = View.GONE
                }
            } else {
                binding.root.post {
                    binding.loader.visibility = View.VISIBLE
                }
                // The request is resized to the logo dimensions, and into replaces any earlier
                // request on this ImageView, which matters when a recycled holder is rebound.
                Glide.with(binding.root.context)
                        .load(button.iconUrl)
                        .fitCenter()
                        .apply(RequestOptions().override(
                                binding.root.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                                binding.root.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)
                        ))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                binding.root.post {
                                    binding.loader.visibility = View.GONE
                                    binding.icon.visibility = View.VISIBLE
                                }
                                // Returning false lets Glide put the drawable into the icon
                                // itself; this callback only swaps loader for icon.
                                return false
                            }

                            // Logs the button name and cause, then shows a fixed failure drawable
                            // in place of the icon.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                Plog.e("Poi Button icon could not be loaded for button: ${button.name}")
                                Plog.e("Due to: ${e?.message}")
                                binding.root.post {
                                    binding.loader.visibility = View.GONE
                                    binding.icon.apply {
                                        setImageResource(R.drawable.poi_action_failed_image)
                                        visibility = View.VISIBLE
                                    }
                                }
                                return false
                            }
                        })
                        .into(binding.icon)
            }
        }
    }

    override fun onBindViewHolder(holder: RichPoiActionsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RichPoiActionsViewHolder {
        val binding = PoiActionItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return RichPoiActionsViewHolder(binding).apply {
            // The theme is read once per holder, so a rebound holder keeps the colours it was
            // created with.
            val theme = PTRMapWidgetFragment.theme
            binding.card.setCardBackgroundColor(theme.backgroundColor.v900)
            binding.card.setStrokeColor(theme.foregroundColor.v100)
            binding.nameText.setTextColor(theme.foregroundColor.v600)
        }
    }
}
