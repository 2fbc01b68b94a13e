/*
 * A horizontal carousel of POI detail cards that shows one category's POIs and keeps one card
 * selected in step with the map. setLoading clears the list and shows the loader with the category
 * title; setModel then fills the list, selects the first item and sends focus events to the map
 * and to SearchEventsListener subscribers. After that, scrolling to rest and tapping a card move
 * the selection through selectAndHighlightItemAt and selectPoi, while deselectCurrentPoi clears
 * the map route. The binding is set aside while the view is detached, so getBinding, setLoading,
 * setModel and checkAndAdvertiseLastSelectedItem need an attached view.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.PoiDetailsCarouselBinding
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.helpers.AlignStartPagerSnapHelper
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.poi.adapter.PoiDetailsCarouselAdapter
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask

class PoiDetailsCarouselView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Held weakly; once the referent is gone, every advertise call below is skipped by the safe
    // call, and no event is sent.
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    internal var listener: PoiDetailsCarouselView.CategoryPoisListener? = null
    var manager: LinearLayoutManager? = null
    internal var binding: PoiDetailsCarouselBinding? = null
    private var detachedBinding: PoiDetailsCarouselBinding? = null
    // The adapter holds this same list instance, so the carousel content changes only by mutating
    // this list and then calling the matching notify method; replacing the list would detach it
    // from the adapter.
    private val poiDetailsModels: MutableList<PoiDetailsModel> = mutableListOf()
    private val adapter: PoiDetailsCarouselAdapter = PoiDetailsCarouselAdapter(this.poiDetailsModels)
    internal var ptrMapWidgetFragment: WeakReference<PTRMapWidgetFragment>? = null
    // Added to the fragment in onTakeMeThereClicked. When loading reports false, it clears the
    // route and the calculating flag and then removes itself, so each registration fires at most
    // once.
    private val onPoiLoadListener: PoiDetailEventsListener = object : PoiDetailEventsListener {
        override fun setLoading(poiDetailsView: PoiDetailsView, loading: Boolean) {
            if (!loading) {
                this@PoiDetailsCarouselView.deselectCurrentPoi()
                val fragment = this@PoiDetailsCarouselView.ptrMapWidgetFragment?.get()
                fragment?.removeListener(this)
            }
        }
    }
    private var selectedPoiDetails: PoiDetailsModel? = null
    // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs after the snap helper has settled.
    // The last completely visible card becomes selected. If no card is completely visible, the
    // position is -1, and selectAndHighlightItemAt ignores it.
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != 0) {
                return
            }
            val layoutManager = recyclerView.layoutManager
            val manager = layoutManager as? LinearLayoutManager ?: return
            val lastVisibleAdapterPosition = manager.findLastCompletelyVisibleItemPosition()
            this@PoiDetailsCarouselView.selectAndHighlightItemAt(lastVisibleAdapterPosition)
        }
    }

    // Keeps its own reference to the binding given at construction, so these callbacks still reach
    // the views while the outer binding field is null during detachment.
    private inner class CarouselItemsListener(private val carouselBinding: PoiDetailsCarouselBinding) : PoiDetailsCarouselAdapter.PoiDetailsCarouselItemsListener {
        private fun scrollToPoiItem(carouselBinding: PoiDetailsCarouselBinding, adapterPosition: Int, carouselView: PoiDetailsCarouselView) {
            val layoutManager = carouselBinding.recyclerView.layoutManager
            val manager = layoutManager as? LinearLayoutManager
            // Puts the card 10 pixels from the start edge, then selects it. The selection is
            // skipped if the card is already the selected one.
            manager?.scrollToPositionWithOffset(adapterPosition, 10)
            carouselView.selectAndHighlightItemAt(adapterPosition)
        }

        override fun onPoiDetailsClicked(poiItem: PoiDetailsModel) {
            Plog.v("Details clicked for poi: " + poiItem.poi.name)
            this@PoiDetailsCarouselView.deselectCurrentPoi()
            val mapFragment = this@PoiDetailsCarouselView.ptrMapWidgetFragment?.get()
            mapFragment?.mapFragment?.hideQuickAccessPois()
            // The result of getDistanceToPoi is stored in duration. It falls back to 0 when the
            // fragment, its data worker or the result is missing.
            val duration = mapFragment?.mapDataWorker?.getDistanceToPoi(poiItem.poi)
            poiItem.duration = duration ?: 0
            this@PoiDetailsCarouselView.advertiser?.get()?.advertise { listener ->
                if (listener is SearchEventsListener) {
                    listener.onSearchEventForPoiWithOrigin(PTRSearchAction.ShowPoiDetail, poiItem, PTRPoiEventOrigin.Categories)
                    listener.onSearchEventForPoi(PTRSearchAction.ShowPoiDetail, poiItem)
                }
            }
        }

        override fun onPoiCardClicked(poiItem: PoiDetailsModel, pos: Int) {
            Plog.v("Poi item clicked for: " + poiItem.poi.name)
            // Posted, so the scroll and selection run on a later main-thread pass and not inside
            // the adapter's click dispatch.
            this@PoiDetailsCarouselView.post {
                scrollToPoiItem(carouselBinding, pos, this@PoiDetailsCarouselView)
            }
        }

        override fun onTakeMeThereClicked(poiItem: PoiDetailsModel) {
            Plog.v("Take me there clicked for poi: " + poiItem.poi.name)
            // Flags selectedPoiDetails, not poiItem, as calculating. onPoiLoadListener resets the
            // flag when loading finishes.
            this@PoiDetailsCarouselView.startRouteCalculation()
            this@PoiDetailsCarouselView.ptrMapWidgetFragment?.get()?.addListener(this@PoiDetailsCarouselView.onPoiLoadListener)
            this@PoiDetailsCarouselView.advertiser?.get()?.advertise { listener ->
                if (listener is SearchEventsListener) {
                    listener.onSearchEventForPoiWithOrigin(PTRSearchAction.NavigateToPoi, poiItem, PTRPoiEventOrigin.Categories)
                    listener.onSearchEventForPoi(PTRSearchAction.NavigateToPoi, poiItem)
                }
            }
        }
    }

    init {
        binding = PoiDetailsCarouselBinding.inflate(LayoutInflater.from(context), this)
        val snapHelper = AlignStartPagerSnapHelper()
        val binding = getBinding()
        val ptrMapWidgetFragmentTheme: PTRTheme = PTRMapWidgetFragment.theme
        binding.cardView.setCardBackgroundColor(ptrMapWidgetFragmentTheme.backgroundColor.v1000)
        binding.container.setBackgroundColor(ptrMapWidgetFragmentTheme.backgroundColor.v1000)
        binding.backButton.setImageTintList(ColorStateList.valueOf(ptrMapWidgetFragmentTheme.foregroundColor.v500))
        binding.titleText.setTextColor(ptrMapWidgetFragmentTheme.themeColor.baseColor)
        binding.noItemText.setBackgroundResource(R.drawable.rect_manatee_round_10dp)
        binding.noItemText.setTextColor(ptrMapWidgetFragmentTheme.foregroundColor.v400)
        binding.noItemText.backgroundTintList = ColorStateList.valueOf(ptrMapWidgetFragmentTheme.backgroundColor.v900)
        // deselectCurrentPoi runs before selectedPoiDetails is nulled, so it can still reset the
        // old item's calculating flag and refresh its card.
        binding.backButton.setOnClickListener { view ->
            this@PoiDetailsCarouselView.deselectCurrentPoi()
            this@PoiDetailsCarouselView.selectedPoiDetails = null
            val previousSize = this@PoiDetailsCarouselView.poiDetailsModels.size
            this@PoiDetailsCarouselView.poiDetailsModels.clear()
            // The size is read before clear. For example, with 5 cards this removes range (0, 5),
            // and the adapter then sees an empty list.
            this@PoiDetailsCarouselView.adapter.notifyItemRangeRemoved(0, previousSize)
            val fragment = this@PoiDetailsCarouselView.ptrMapWidgetFragment?.get()
            fragment?.mapFragment?.hideQuickAccessPois()
            this@PoiDetailsCarouselView.listener?.onCategoryPoisClosed()
        }
        // Tapping the title does the same as the back button.
        binding.titleText.setOnClickListener { view -> binding.backButton.performClick() }
        binding.noItemText.text = context.getString(R.string.no_item_found)
        adapter.setListener(CarouselItemsListener(binding))
        snapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.addOnScrollListener(onScrollListener)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        val createdManager = LinearLayoutManager(context, 0, false)
        this.manager = createdManager
        binding.recyclerView.setLayoutManager(createdManager)
        binding.recyclerView.setAdapter(adapter)
    }

    // Always clears the map route, even with no selection. It leaves isSelected and
    // selectedPoiDetails unchanged; callers reset those themselves.
    private fun deselectCurrentPoi() {
        this.ptrMapWidgetFragment?.get()?.mapFragment?.routeWorker?.clearRoute()
        val poiDetailsModel = this.selectedPoiDetails ?: return
        poiDetailsModel.isCalculatingRoute = false
        post { adapter.notifyItemChanged(poiDetailsModel.position) }
    }

    // Sends the focus event again and re-shows the category POIs on the map around the current
    // selection. Nothing is sent when there is no selection, but getBinding still throws if the
    // view is detached.
    fun checkAndAdvertiseLastSelectedItem() {
        val binding = getBinding()
        val selectedPoiDetails = this.selectedPoiDetails
        if (selectedPoiDetails != null) {
            advertiser?.get()?.advertise { listener ->
                if (listener is SearchEventsListener) {
                    listener.onSearchEventForPoiWithOrigin(PTRSearchAction.FocusOnPoiTilted, selectedPoiDetails, PTRPoiEventOrigin.Categories)
                    listener.onSearchEventForPoi(PTRSearchAction.FocusOnPoiTilted, selectedPoiDetails)
                }
            }
            ptrMapWidgetFragment?.get()?.let { fragment ->
                fragment.mapFragment?.let { mapFragment ->
                    val currentPoi = selectedPoiDetails.poi
                    mapFragment.showQuickAccessPois(currentPoi, this.poiDetailsModels.map { it.poi })
                }
            }
        }
    }

    // Only the new card gets an explicit refresh here. The old card is refreshed by
    // deselectCurrentPoi at the old model's position.
    private fun selectPoi(poiDetailsModel: PoiDetailsModel) {
        val current = this.selectedPoiDetails
        if (current != null) {
            current.isSelected = false
            deselectCurrentPoi()
        }
        poiDetailsModel.isSelected = true
        this.selectedPoiDetails = poiDetailsModel
        post { adapter.notifyItemChanged(poiDetailsModel.position) }
    }

    fun getBinding(): PoiDetailsCarouselBinding {
        // Throws while the view is detached, because onDetachedFromWindow nulls the binding until
        // onAttachedToWindow restores it.
        return binding!!
    }

    // Ignores out-of-range positions. With 3 items, positions -1 and 3 both return without effect.
    fun selectAndHighlightItemAt(adapterPosition: Int) {
        if (adapterPosition < 0 || adapterPosition >= this.poiDetailsModels.size) {
            return
        }
        val selected = this.selectedPoiDetails
        // Compares against the model's stored position field, not its list index, so those two
        // values must agree. Re-selecting the same card sends no duplicate events.
        if (selected == null || adapterPosition != selected.position) {
            this.poiDetailsModels[adapterPosition]?.let { model ->
                selectPoi(model)
                ptrMapWidgetFragment?.get()?.mapFragment?.highlightQuickAccessPoi(model.poi)
                advertiser?.get()?.advertise { listener ->
                    if (listener is SearchEventsListener) {
                        listener.onSearchEventForPoiWithOrigin(PTRSearchAction.FocusOnPoiTilted, model, PTRPoiEventOrigin.Categories)
                        listener.onSearchEventForPoi(PTRSearchAction.FocusOnPoiTilted, model)
                    }
                }
            }
        }
    }

    // Restores the binding set aside at detach. A binding already present is kept.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (binding == null) {
            binding = detachedBinding
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The elvis keeps the earlier binding if the view is detached twice without an attach in
        // between.
        detachedBinding = binding ?: detachedBinding
        binding = null
    }

    // No effect when nothing is selected. The card refresh is posted so it runs after the current
    // pass.
    private fun startRouteCalculation() {
        val poiDetailsModel = this.selectedPoiDetails ?: return
        poiDetailsModel.isCalculatingRoute = true
        post { adapter.notifyItemChanged(poiDetailsModel.position) }
    }

    // The binding is read immediately and throws if the view is detached. All view and list
    // changes are posted, so they run after any runnables already queued.
    fun setLoading(categoryName: String) {
        val binding = getBinding()
        post {
            binding.loader.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.noItemText.visibility = View.GONE
            binding.titleText.text = categoryName
            val current = this@PoiDetailsCarouselView.selectedPoiDetails
            if (current != null) {
                current.isSelected = false
                this@PoiDetailsCarouselView.deselectCurrentPoi()
            }
            this@PoiDetailsCarouselView.selectedPoiDetails = null
            val size = this@PoiDetailsCarouselView.poiDetailsModels.size
            this@PoiDetailsCarouselView.poiDetailsModels.clear()
            this@PoiDetailsCarouselView.adapter.notifyItemRangeRemoved(0, size)
        }
    }

    // Appends to poiDetailsModels and does not replace them, so setLoading is expected to run
    // first to clear the list. An empty input only hides the loader and shows the no-item text,
    // with no events sent.
    fun setModel(
        listOfPoiDetails: List<PoiDetailsModel>,
        futureTask: FutureTask<*>? = null
    ) {
        val binding = getBinding()
        if (listOfPoiDetails.isEmpty()) {
            binding.rootLayout.post {
                binding.loader.visibility = View.GONE
                binding.noItemText.visibility = View.VISIBLE
            }
            return
        }
        // Inside apply, this is the first model. It becomes the selection and is announced to the
        // map and to listeners.
        listOfPoiDetails.first().apply {
            binding.rootLayout.post {
                // If the task was cancelled by the time this runs, the list is left unchanged and
                // the loader stays visible. The events and map calls below are sent regardless.
                if (futureTask?.isCancelled == true) return@post
                binding.recyclerView.visibility = View.GONE
                poiDetailsModels.addAll(listOfPoiDetails)
                // Counts the whole list after addAll. With 4 new items added to an empty list,
                // this inserts range (0, 4).
                binding.recyclerView.adapter?.notifyItemRangeInserted(0, poiDetailsModels.size)
                binding.recyclerView.scrollToPosition(0)
                selectPoi(this)

                binding.loader.visibility = View.GONE
                binding.noItemText.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }
            // These run synchronously, before the posted block above has filled the list and
            // selected the first item.
            advertiser?.get()?.advertise { listener ->
                if (listener is SearchEventsListener) {
                    listener.onSearchEventForPoiWithOrigin(PTRSearchAction.FocusOnPoiTilted, this, PTRPoiEventOrigin.Categories)
                    listener.onSearchEventForPoi(PTRSearchAction.FocusOnPoiTilted, this)
                }
            }
            ptrMapWidgetFragment?.get()?.mapFragment?.showQuickAccessPois(this.poi, listOfPoiDetails.map { it.poi })
            ptrMapWidgetFragment?.get()?.mapFragment?.highlightQuickAccessPoi(this.poi)
        }
    }

    // Called only from the back button, after the carousel has been cleared.
    interface CategoryPoisListener {
        fun onCategoryPoisClosed()
    }
}
