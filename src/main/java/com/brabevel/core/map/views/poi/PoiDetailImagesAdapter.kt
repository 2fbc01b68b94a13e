/*
 * Shows a list of image URLs in a RecyclerView, one item per URL, each loaded by Picasso into the
 * item_poi_image layout.
 */
package com.brabevel.core.map.views.poi

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R
import com.brabevel.core.map.helpers.extensions.inflate
import com.squareup.picasso.Picasso

class PoiDetailImagesAdapter(private val imageUrls: List<String>) :
    RecyclerView.Adapter<PoiDetailImagesAdapter.ImageViewHolder>() {

    /**
     * RecyclerView passes a position from 0 up to getItemCount() minus one, so the index is within
     * imageUrls.
     */
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(imageUrls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val layoutRes = R.layout.item_poi_image
        val view = parent.inflate(layoutRes)
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.poiImageView)

        fun bind(imageUrl: String) {
            // The image is scaled to the poi_image_width and poi_image_height dimensions and
            // cropped from the centre to fill them; centerCrop depends on this resize being set.
            Picasso.get()
                .load(imageUrl)
                .resizeDimen(
                    R.dimen.poi_image_width,
                    R.dimen.poi_image_height
                )
                .centerCrop()
                .into(imageView)
        }
    }
}
