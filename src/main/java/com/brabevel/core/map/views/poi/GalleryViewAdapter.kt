/*
 * Binds each image URL to a full-width, zoomable page loaded with Glide, with a status overlay on
 * top. The overlay shows a loading indicator, then either disappears on success or shows a themed
 * error message on failure. Theme colours are applied once when a holder is created. Each bind
 * resets the overlay to its loading state before starting the request, because a recycled holder
 * may still show an earlier page's image or error. Tapping a page reports that page's index
 * through the optional onClick callback.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.brabevel.GalleryImageBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.bumptech.glide.request.target.Target

class GalleryViewAdapter(
    val context: Context,
    var imagesList: ArrayList<String>,
    val onClick:((index:Int)->Unit)? = null
) : RecyclerView.Adapter<GalleryViewAdapter.GalleryViewHolder>() {
    class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Screen width in pixels, read once at construction. Every image view is sized to it, so each
     * page fills exactly one screen width.
     */
    val width = context.resources.displayMetrics.widthPixels
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        // The layout is inflated with no parent, so its root has no layout params until
        // onBindViewHolder assigns them.
        var binding = GalleryImageBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.gallery_image_view,null,false))
        with(PTRMapWidgetFragment.theme) {
            binding.errorIcon.imageTintList = ColorStateList.valueOf(foregroundColor.v500)
            binding.titleText.setTextColor(foregroundColor.v500)
            binding.messageText.setTextColor(foregroundColor.v500)
        }
        return GalleryViewHolder(
            (binding.root)
        )
    }
    override fun getItemCount(): Int {
        return imagesList.size
    }

    // This function binds the views in the list.
    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        // A binding is rebuilt from the recycled item view on each bind rather than stored in the
        // holder.
        var binding = GalleryImageBinding.bind(holder.itemView)
        binding.root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.zoomableImageView.apply {
            setDoubleTapToZoom(true)
            setZoomable(true)
            layoutParams = FrameLayout.LayoutParams(this@GalleryViewAdapter.width,ViewGroup.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER }
            // The index passed to onClick is the position at bind time, and no listener is set
            // when no callback was given.
            if (onClick != null)setClickListener {
                onClick.invoke(position)
            }
        }

        binding.statusLayout.visibility = View.VISIBLE
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.startInfiniteLoading()

        // Clears any drawable left from the holder's previous page so it isn't shown while the new
        // URL loads.
        binding.zoomableImageView.setImageDrawable(null)
        binding.messageText.text = context.getString(R.string.loading)
        binding.errorIcon.visibility = View.GONE
        binding.titleText.visibility = View.GONE

        Glide.with(binding.root.context)
            .load(imagesList[position])
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    updateErrorMessageVisibility(binding, true)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    updateErrorMessageVisibility(binding, false)
                    return false
                }
            })
            .into(binding.zoomableImageView)
    }

    /**
     * Always hides the loading view and writes the error title, icon and message. Only
     * statusLayout's visibility depends on isError, so after a successful load that text sits in a
     * hidden overlay, and after a failure the overlay stays shown with it.
     */
    fun updateErrorMessageVisibility(
        viewHolder: GalleryImageBinding,
        isError: Boolean
    ) {
        viewHolder.loadingView.visibility = View.GONE
        viewHolder.errorIcon.apply {
            visibility = View.VISIBLE
        }
        viewHolder.titleText.visibility = View.VISIBLE
        viewHolder.titleText.text = context.getString(R.string.something_went_wrong_str)
        viewHolder.messageText.text =
            context.getString(R.string.please_check_your_connection_and_try_again)
        viewHolder.statusLayout.visibility = if(isError)View.VISIBLE else View.GONE
    }
}
