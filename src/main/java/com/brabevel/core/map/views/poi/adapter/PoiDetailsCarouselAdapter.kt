package com.brabevel.core.map.views.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.PoiDetailsCarouselItemBinding
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.Utils
import com.bumptech.glide.Glide

/**
 * The cards of a category's pois in the carousel. Each card shows its poi's name, description,
 * level, time to reach it, image and tags; the selected card is raised and shows its buttons.
 * The list is the carousel's own: it changes the list and tells this adapter.
 */
class PoiDetailsCarouselAdapter(private val items: List<PoiDetailsModel>) :
    RecyclerView.Adapter<PoiDetailsCarouselAdapter.CarouselItemViewHolder>() {

    interface PoiDetailsCarouselItemsListener {
        fun onPoiDetailsClicked(poiItem: PoiDetailsModel)
        fun onPoiCardClicked(poiItem: PoiDetailsModel, pos: Int)
        fun onTakeMeThereClicked(poiItem: PoiDetailsModel)
    }

    class CarouselItemViewHolder(val binding: PoiDetailsCarouselItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var listener: PoiDetailsCarouselItemsListener? = null

    fun setListener(listener: PoiDetailsCarouselItemsListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselItemViewHolder {
        val binding = PoiDetailsCarouselItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        val theme = PTRMapWidgetFragment.theme
        binding.itemCard.setCardBackgroundColor(theme.backgroundColor.v1000)
        binding.itemTitleText.setTextColor(theme.foregroundColor.v800)
        binding.itemDescText.setTextColor(theme.foregroundColor.v500)
        binding.levelText.setTextColor(theme.foregroundColor.v500)
        binding.durationText.setTextColor(theme.foregroundColor.v500)
        binding.tagRecycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        return CarouselItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CarouselItemViewHolder, position: Int) {
        val model = items[position]
        // The carousel finds a card's place through its model when it refreshes that card.
        model.position = position
        val binding = holder.binding
        val context = binding.root.context
        val poi = model.poi
        binding.indexView.text = (position + 1).toString()
        binding.itemTitleText.text = poi.name
        binding.itemDescText.text = poi.description ?: ""
        binding.levelText.text = poi.location.level?.title ?: ""
        binding.durationText.text =
            if (model.duration > 0) Utils.NamedTimeUnit.convertSecondsToDurationString(model.duration.toLong(), true, context) else ""

        binding.tagRecycler.adapter = PoiDetailTagsAdapter().apply { submitList(poi.tags.orEmpty()) }

        val imageUrl = poi.imageUrls?.firstOrNull() ?: poi.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            binding.imageCard.visibility = View.GONE
        } else {
            binding.imageCard.visibility = View.VISIBLE
            Glide.with(context).load(imageUrl).into(binding.itemImage)
        }

        // Only the selected card offers its buttons; while its route is calculated, a loader
        // takes the place of "take me there".
        binding.itemCard.cardElevation = if (model.isSelected) 8f else 0f
        binding.itemDetailButton.visibility = if (model.isSelected) View.VISIBLE else View.GONE
        binding.takeMeThereButton.visibility =
            if (model.isSelected && model.routingEnabled && !model.isCalculatingRoute) View.VISIBLE else View.GONE
        binding.itemLoader.visibility = if (model.isCalculatingRoute) View.VISIBLE else View.GONE

        binding.itemCard.setOnClickListener { listener?.onPoiCardClicked(model, holder.bindingAdapterPosition) }
        binding.itemDetailButton.setOnClickListener { listener?.onPoiDetailsClicked(model) }
        binding.takeMeThereButton.setOnClickListener { listener?.onTakeMeThereClicked(model) }
    }
}
