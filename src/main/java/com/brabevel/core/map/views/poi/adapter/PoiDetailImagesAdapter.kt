package com.brabevel.core.map.views.poi.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.brabevel.PoiImageItemBinding
import com.brabevel.core.R
import com.bumptech.glide.request.target.Target

/**
 * Adapter used inside the Poi Detail Images RecyclerView.
 */
class PoiDetailImagesAdapter(private val imageUrls: List<String>, val onClick: (Int) -> Unit) : RecyclerView.Adapter<PoiDetailImagesAdapter.ImageViewHolder>() {

    /**
     * Only read when a holder is created.
     */
    private var singleImageView = false

    fun setSingleImageView(singleImageView: Boolean) {
        this.singleImageView = singleImageView
        // Each holder keeps the flag it was created with, so holders already created keep their
        // former width ratio.
        notifyDataSetChanged()
    }

    /**
     * Holds one view of the Detail Image item layout.
     */
    class ImageViewHolder(binding: PoiImageItemBinding,
                          private val singleImage: Boolean) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Container of the image; its width is set when binding.
         */
        private val imageContainer = binding.poiImageContainer

        /**
         * ImageView that loads up the image fetched from the image URL.
         */
        private val imageView = binding.poiImageView

        /**
         * Loader that is shown during image fetching.
         */
        private val loader = binding.poiImageLoaderView

        /**
         * Display metrics of the screen.
         */
        private val screenDimen = imageView.context.resources.displayMetrics

        /**
         * The actual width on the screen of the device.
         */
        private val screenWidth = screenDimen.widthPixels

        /**
         * The desired image width fetched from the Resources' dimension item: @dimen/poi_image_width
         */
        private val imageWidth = imageView.context.resources.getDimension(R.dimen.poi_image_width).toInt()

        /**
         * The ratio of which the image's width will be related to the screen width.
         */
        private val widthRatio = if (singleImage) 1f else 0.85f

        /**
         * Binds an Image URL to the View, by taking care of showing the image itself and appropriate
         * loading and error indicators.
         */
        fun bind(imageUrl: String) {
            // Context resources
            val resources = imageView.context.resources

            // Convert DP to pixels
            val density = screenDimen.density
            // 36dp in pixels, with 0.5 added so the later toInt rounds; at density 2.625 this is
            // 94.5 + 0.5 = 95.
            val sideMargin = ((36 * density) + 0.5f)
            // True when the dimen width is wider than the allowed share of the screen.
            val ratioedImageWidth = imageWidth > screenWidth * widthRatio

            // Calculate the appropriate image width
            val calculatedWidth = when {
                // Caps the width at the share of the screen; at 1080 px and 0.85 this is 918 px,
                // or 1080 px for a single image.
                ratioedImageWidth ->
                    (screenWidth * widthRatio).toInt()
                // A single image that fits takes the screen width minus the margin; at 1080 px and
                // density 2.625 this is 1080 - 95 = 985 px.
                singleImage ->
                    screenWidth - sideMargin.toInt()
                else ->
                    resources.getDimension(R.dimen.poi_image_width).toInt()
            }

            // Post layout parameter modification
            loader.post {
                loader.visibility = View.VISIBLE
                // The width is changed on the view's queue together with showing the loader, after
                // the current layout pass.
                imageContainer.layoutParams.width = calculatedWidth
            }

            // Fetch the loaded image into the ImageView.
            Glide.with(imageContainer.context)
                    .load(imageUrl)
                    .fitCenter()
                    .apply(RequestOptions().override(
                            imageContainer.context.resources.getDimensionPixelSize(R.dimen.poi_image_width),
                            imageContainer.context.resources.getDimensionPixelSize(R.dimen.poi_image_height)
                    ))
                    .listener(object : RequestListener<Drawable> {
                        // The decode size always follows the poi_image dimens, not
                        // calculatedWidth, so the view scales the result.
                        override fun onResourceReady(resource: Drawable,
                                                     model: Any,
                                                     target: Target<Drawable>?,
                                                     dataSource: DataSource,
                                                     isFirstResource: Boolean): Boolean {
                            // Show the loaded image
                            loader.post { showImage(resource) }
                            // Returning false lets Glide still set the drawable; showImage sets it
                            // again and hides the loader.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            // Show a failed image
                            loader.post { showFailedImage() }
                            return false
                        }

                        fun showImage(resource: Drawable) {
                            loader.visibility = View.GONE
                            imageView.setImageDrawable(resource)
                        }

                        fun showFailedImage() {
                            loader.visibility = View.GONE
                            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, R.drawable.poi_failed_image))
                        }
                    })
                    .into(imageView)
        }
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(imageUrls[position])
        // The click reports the position this holder had when it was bound.
        holder.itemView.setOnClickListener {
            onClick(position)
        }
    }

    /**
     * Each holder captures singleImageView at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageViewHolder(PoiImageItemBinding.inflate(LayoutInflater.from(parent.context), parent), singleImageView)

    override fun getItemCount() = imageUrls.size
}
