/*
 * Shows a fixed list of POI categories as RecyclerView rows, each with the category title and an
 * icon loaded by Glide, and passes the tapped row's category to the listener given to the
 * constructor. onCreateViewHolder inflates a row and applies the map widget theme colours once per
 * holder. onBindViewHolder then fills in the text, image and click handler for each position, so a
 * recycled holder keeps its styling and only gets new content.
 */
package com.brabevel.core.map.views.search.adapters

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brabevel.ItemCategoryBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.util.Utils

/**
 * The adapter reads categoriesList only by index and size and offers no way to change it.
 */
class CategoriesListAdapter(private val categoriesList: List<PoiCategory>, val listener: (selectedCategory: PoiCategory) -> Unit) : RecyclerView.Adapter<CategoriesListAdapter.CategoriesListViewHolder>() {
    class CategoriesListViewHolder(val itemCategoryBinding: ItemCategoryBinding) : RecyclerView.ViewHolder(itemCategoryBinding.root)

    override fun onBindViewHolder(categoriesListViewHolder: CategoriesListViewHolder, position: Int) {
        val currentCategoryModel = categoriesList[position]

        categoriesListViewHolder.itemCategoryBinding.categoryTitle.text = currentCategoryModel.title

        /**
         * Both sides of the request size come from the same dimension, so the icon is fetched
         * square, then cropped to fill it; category_fallback is shown while loading and again if
         * the load fails.
         */
        Glide.with(categoriesListViewHolder.itemCategoryBinding.root.context)
            .load(currentCategoryModel.iconUrl)
            .apply(
                RequestOptions().override(
                    categoriesListViewHolder.itemCategoryBinding.root.resources.getDimensionPixelSize(
                        R.dimen.cateory_image_dimen
                    ),
                    categoriesListViewHolder.itemCategoryBinding.root.resources.getDimensionPixelSize(
                        R.dimen.cateory_image_dimen
                    )
                )
            )
            .centerCrop()
            .placeholder(R.drawable.category_fallback)
            .error(R.drawable.category_fallback)
            .into(categoriesListViewHolder.itemCategoryBinding.categoryIcon)

        /**
         * The lambda captures the category of this bind, and each rebind replaces the listener, so
         * a recycled row reports its current category.
         */
        categoriesListViewHolder.itemCategoryBinding.root.setOnClickListener {
            listener.invoke(currentCategoryModel)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoriesListViewHolder {
        val currentBinding = ItemCategoryBinding.inflate(LayoutInflater.from(viewGroup.context))
        // The icon background is cast to a LayerDrawable whose first layer is a GradientDrawable;
        // any other background makes these casts throw. The ring gets a 1dp stroke in the theme's
        // background v900 colour.
        val circleDrawable = (currentBinding.categoryIcon.background as LayerDrawable)
            .getDrawable(0) as GradientDrawable
        circleDrawable.setStroke(
            Utils.dpToPx(1), PTRMapWidgetFragment.theme.backgroundColor.v900
        )
        currentBinding.categoryIcon.imageTintList = ColorStateList.valueOf(
            PTRMapWidgetFragment.theme.foregroundColor.v500
        )
        currentBinding.categoryTitle.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v800)
        val currentItemCategoryViewHolder = CategoriesListViewHolder(currentBinding)
        return currentItemCategoryViewHolder
    }

    override fun getItemCount() = categoriesList.size
}
