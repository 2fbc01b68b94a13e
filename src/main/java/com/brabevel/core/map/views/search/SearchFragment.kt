/*
 * Runs the map widget's bottom-sheet search panel. Typed text is debounced by one second on a
 * background executor and searched against the selected building or the whole site, then posted
 * through LiveData to an expandable result list. A tap on the category grid opens a POI carousel,
 * which a background FutureTask fills. The current screen is the last entry of layoutStateStack:
 * callers push or remove states and then call onSearchEventLayoutStateChange, which sets
 * visibility, sheet size and nested scrolling for that state. Bottom-sheet callbacks, show and
 * hide go through pendingTasks, which is run at the end of onViewCreated and cancelled in
 * onDestroyView; a generation counter lets a running search stop once a newer one starts.
 */
package com.brabevel.core.map.views.search

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.ActionStatus
import com.brabevel.BuildingFilterItemBinding
import com.brabevel.SearchBinding
import com.brabevel.core.R
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.addTextWatcher
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.search.BuildingFilterViewModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.poi.PoiDetailsCarouselView
import com.brabevel.core.map.views.search.adapters.CategoriesListAdapter
import com.brabevel.core.map.views.search.adapters.ExpandableSearchListAdapter
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.advertise
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

class SearchFragment : PTRFragment(), BottomSheetView {

    /**
     * Cleared by setSite whenever the search site changes.
     */
    internal var needsForcedSearch = false

    /**
     * Held weakly; SearchLayoutStateAction, SearchCategoryClickAction and SearchPoiClickAction are
     * sent through it, and it is handed to the category carousel, so nothing is sent once the
     * referent is gone.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null

    /**
     * Host widget, held weakly and cleared in onDestroyView; it is read through get() with safe
     * calls, so a released widget skips quick-access checks, bottom margins and level-selector
     * collapsing.
     */
    var ptrMapWidget: WeakReference<PTRMapWidgetFragment>? = null

    override lateinit var bottomSheet: BottomSheet

    /**
     * Set when the search field gains focus, or when clear is tapped on an empty field while the
     * sheet is not expanded; on collapse, onBottomSheetStateChanged keeps the search state only
     * while this is true and the state is Search.
     */
    private var searchFocused = false

    /**
     * Reset to false at the end of every onSearchEventLayoutStateChange and by
     * clearSearchLayoutStack.
     */
    internal var isTakeMeThereTapped = false

    /**
     * Set inside the posted peek animation for CategoryPois; once true, onAnimationUpdate stops
     * posting that animation.
     */
    private var peekAnimated = false

    /**
     * Set at the end of the block that setLayoutParams posts; until then ensureLayoutReady builds
     * the layout first instead of animating the peek height.
     */
    private var layoutPrepared = false

    /**
     * True once hide() has run, and false again after show() or expand(); while true, collapse
     * keeps Categories on the state stack.
     */
    private var hidden = false

    /**
     * Set in onCreateView and nulled in onDestroyView, so work posted earlier finds a null binding
     * and skips its view changes.
     */
    private var _searchBinding: SearchBinding? = null

    internal val searchBinding: SearchBinding?
        get() = _searchBinding

    /**
     * Previous offset seen by onBottomSheetSlide; a smaller new offset means the sheet is being
     * dragged down.
     */
    private var lastSlideOffset = 0f

    internal var searchSite: Site? = null
    internal var searchBuilding: Building? = null
    /**
     * Building whose POIs a category tap shows; assigning a non-null building also calls setSite
     * with its site, which runs a search and rebuilds the building filters.
     */
    internal var categoryBuilding: Building? = null
        set(value) {
            field = value
            if (value != null) {
                setSite(value.site!!)
            }
        }

    /**
     * Created in onViewCreated; showData, the scroll listener and collapseAllPoiGroups read its
     * items, so they need the view to exist first.
     */
    internal lateinit var searchAdapter: ExpandableSearchListAdapter
    /**
     * Written with postValue from the search thread and observed on the view lifecycle, so the
     * observer's call to showData runs on the main thread.
     */
    private val searchResults = MutableLiveData<List<SearchItemViewModel>>()
    /**
     * String resource shown under the list, or 0 to hide the message.
     */
    private val searchInfoMessage = MutableLiveData<Int>()
    /**
     * Latest category load. It is cancelled when another category is tapped, when the carousel
     * closes and in onDestroyView, and it is passed to the carousel along with its models.
     */
    private var categoryTask: FutureTask<Unit>? = null
    /**
     * Incremented at the start of every runSearch; a running search compares it with the value it
     * took and stops once they differ.
     */
    private val searchGeneration = AtomicInteger(0)

    /**
     * onBottomSheetStateChanged, onAnimationEnd, show and hide wrap their work in handle;
     * runPendingOperations is called once onViewCreated has wired the binding, and
     * cancelOperations in onDestroyView.
     */
    private val pendingTasks = PendingTasksHandler()
    /**
     * Trimmed text of the last search that started running; runSearch sets it first thing.
     */
    private var searchText: String = ""
    /**
     * Trimmed text of the last search that searchForText scheduled or kept; it differs from
     * searchText while a delayed search is still waiting.
     */
    private var requestedSearchText: String = ""

    /**
     * Set true by onBottomSheetStateChanged once the binding exists.
     */
    private var shouldApplyMarginOnBottomSheetSlide = false

    /**
     * Top of layoutStateStack; last() throws on an empty list, and each clear of the stack in this
     * class is followed by adding Base.
     */
    val layoutState: PTRSearchLayoutState
        get() = layoutStateStack.last()

    /**
     * Starts as [Base]. Search is removed before it is added so it appears once, and Categories is
     * added only when absent; example: [Base, Categories] becomes [Base, Categories, Search] when
     * the search field gains focus.
     */
    private var layoutStateStack = arrayListOf(PTRSearchLayoutState.Base)

    /**
     * Registered in onViewCreated and removed in onDestroyView; a configuration update rebuilds
     * the category grid or the list layout.
     */
    private val configManListener = object : ConfigurationManager.Listener {

        override fun onConfigurationUpdate() {
            setLayoutParams()
        }
    }

    /**
     * Reruns the current text as a forced search when POI data for the search site has finished
     * processing successfully; other sites, other data types and failures are ignored.
     */
    private val dataManListener = object : DataManager.Listener {

        override fun onDataManagerEndProcessingDataForSite(site: Site, dataType: DataType?, cancelled: Boolean, success: Boolean, errors: List<ErrorMessage>?) {
            if (site != searchSite || dataType != DataType.Poi || !success) {
                return
            }

            searchForText(searchText, force = true)
        }
    }

    /**
     * Background worker for the delayed text searches and the category loads; cancelJobs drops a
     * waiting search before a new one is scheduled, and again when the view is destroyed.
     */
    private val executor = PointrExecutor(SearchFragment::class.java.simpleName)

    /**
     * States in which onAnimationEnd lets the map's bottom margin follow the sheet offset; in
     * CategoryPois and any other state the margin is set to 0.
     */
    private val shouldSetBottomMargin: Boolean
        get() = layoutState == PTRSearchLayoutState.Base ||
                layoutState == PTRSearchLayoutState.Search ||
                layoutState == PTRSearchLayoutState.Categories

    /**
     * Losing focus does nothing. Gaining it moves Search to the top of the stack and applies that
     * state, which makes the sheet fill its parent, expands it and opens the keyboard.
     */
    private fun onSearchFocusChanged(view: View, focused: Boolean) {
        if (!focused) {
            return
        }

        searchFocused = true
        layoutStateStack.remove(PTRSearchLayoutState.Search)
        layoutStateStack.add(PTRSearchLayoutState.Search)
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Each edit refreshes the right icon and schedules a search; because searchForText waits one
     * second, only the last edit in a burst runs.
     */
    private fun setUpSearchEditText() {
        searchBinding?.searchViewEt?.addTextWatcher { s ->
            updateSearchViewRightImg()
            searchForText(s.toString())
        }
    }

    /**
     * Blank text shows the search icon. Any other text, and a null text, shows the clear icon that
     * onSearchClearClicked handles.
     */
    internal fun updateSearchViewRightImg() {
        val binding = searchBinding ?: return
        val text = binding.searchViewEt.text
        if (text != null && text.isBlank()) {
            binding.searchRightImage.setImageResource(R.drawable.ic_search)
            binding.searchRightImage.contentDescription = getString(R.string.search_icon)
            return
        }
        binding.searchRightImage.setImageResource(R.drawable.ic_clear_text)
        binding.searchRightImage.contentDescription = getString(R.string.search_clear_text)
    }

    /**
     * Recomputes the collapse button on every scroll event by asking the list about each group
     * index, one check per adapter item.
     */
    private fun setProperVisibilityForOverlayCollapseView() {
        searchBinding?.searchList?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val binding = searchBinding ?: return
                // The collapse button is only useful while some POI group is expanded
                val hasExpandedGroup = (0 until searchAdapter.items.size).any { binding.searchList.isGroupExpanded(it) }
                binding.collapsePoiGroup.setViewVisible(hasExpandedGroup)
            }
        })
    }

    /**
     * Called 200 ms after entering CategoryPois so the carousel has been measured; the peek height
     * then covers the whole carousel.
     */
    private fun setPeekHeightToMeasured() {
        bottomSheet.behavior.peekHeight = searchBinding?.categoryPoisCarousel?.measuredHeight!!
    }

    /**
     * Posted to the category grid so it runs after the pending layout pass. With quick access on,
     * it fills a four-column grid with the POI manager's non-null categories. Otherwise it hides
     * the grid and shows the result list, plus the building filters when the site has more than
     * one building, and lets the sheet fill its parent. In both cases it marks the layout prepared
     * and calls ensureLayoutReady, which then animates the peek height.
     */
    private fun setLayoutParams() {
        searchBinding?.categoriesGrid?.post {
            if (ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled == true) {
                val categories = pointr?.poiManager?.categories
                if (categories != null) {
                    val adapter = CategoriesListAdapter(categories.filterNotNull(), ::onCategoryClicked)
                    searchBinding?.categoriesGrid?.adapter = adapter
                    searchBinding?.categoriesGrid?.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                }
            } else {
                searchBinding?.categoriesGrid?.visibility = View.GONE
                searchBinding?.searchListParent?.visibility = View.VISIBLE
                // A site with 0 or 1 building, or no site at all, leaves the filter row as it is.
                val hasMultipleBuildings = (searchSite?.buildings?.size ?: 0) > 1
                if (hasMultipleBuildings) {
                    searchBinding?.searchFiltersHorizontalScrollView?.setViewVisible(true)
                }

                val layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                )

                view?.let {
                    it.layoutParams = layoutParams
                    applyBottomSheetBehavior(it, false, 0, null)
                }
            }

            layoutPrepared = true
            ensureLayoutReady()
        }
    }

    /**
     * The first call builds the layout through setLayoutParams, which calls back here once the
     * layout is prepared. Later calls only post the peek animation, so the grid's first row is
     * measured before its height is read.
     */
    private fun ensureLayoutReady() {
        if (!layoutPrepared) {
            setLayoutParams()
            return
        }
        searchBinding?.let { binding ->
            binding.categoriesGrid.post {
                animatePeekAfterLayout(binding, this)
            }
        }
    }

    /**
     * The peek height is the search bar plus 1.3 times the first grid item plus 4dp. Example at
     * density 2: a bar of 112px and an item of 100px give 130, the spacing is 8, so the peek is
     * 250px. If there is no view holder at position 0 yet, the item counts as 0.
     */
    private fun animatePeekAfterLayout(binding: SearchBinding, fragment: SearchFragment) {
        val firstChild = binding.categoriesGrid
            .findViewHolderForAdapterPosition(0)
            ?.itemView?.height
            ?.times(1.3)
            ?.toInt() ?: 0

        val spacing = (4 * binding.root.resources.displayMetrics.density).toInt()
        val peekHeight = binding.searchBarLayout.measuredHeight + firstChild + spacing

        fragment.animatePeekHeight(peekHeight)
    }

    /**
     * Returns the sheet to the search bar over the category grid: the keyboard and focus are
     * dropped, the carousel, list and filters are hidden, and the sheet is sized to wrap its
     * content.
     */
    private fun resetToBaseLayout() {
        hideKeyboard()
        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseIcon?.setViewVisible(false)
        searchBinding?.categoryPoisCarousel?.visibility = View.GONE
        searchBinding?.searchListParent?.visibility = View.GONE
        searchBinding?.searchFiltersHorizontalScrollView?.setViewVisible(false)
        searchBinding?.categoriesGrid?.visibility = View.VISIBLE
        searchBinding?.searchBarLayout?.visibility = View.VISIBLE
        searchBinding?.categoriesGrid?.isNestedScrollingEnabled = true
        val params = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT
        )
        view?.layoutParams = params
        view?.let { applyBottomSheetBehavior(it, false, 0, null) }
    }

    /**
     * Restyles every chip that carries a BuildingFilterViewModel tag and skips children without a
     * tag. The selected chip gets the theme base color with background-colored text; the others
     * get the background color with foreground text.
     */
    private fun refreshBuildingFilterTints() {
        val binding = searchBinding
        if (binding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        for (index in 0 until binding.searchFiltersLayout.childCount) {
            val child = binding.searchFiltersLayout.getChildAt(index) ?: continue
            val tag = child.tag ?: continue
            val buildingFilterModel = tag as BuildingFilterViewModel
            val textView = child.findViewById<TextView>(R.id.textViewFacilityName)
            textView.text = buildingFilterModel.name
            child.setBackgroundResource(R.drawable.bg_blue_framed)
            val theme = PTRMapWidgetFragment.theme
            val selectedColor = theme.backgroundColor
            val nonSelectedColor = theme.foregroundColor
            val themeColor = theme.themeColor
            if (buildingFilterModel.isSelected) {
                child.backgroundTintList = ColorStateList.valueOf(themeColor.baseColor)
                textView.setTextColor(selectedColor.v1000)
            } else {
                child.backgroundTintList = ColorStateList.valueOf(selectedColor.v1000)
                textView.setTextColor(nonSelectedColor.v700)
            }
        }
    }

    /**
     * Rebuilds the chips on the next frame. An All chip with a null id comes first and is selected
     * when no building is chosen; then comes one chip per site building, selected when it matches
     * searchBuilding. Each chip is 54dp tall with an 8dp end gap, and the last chip loses its gap.
     * Every click handler gets the whole model list so it can move the selection.
     */
    private fun refreshBuildingFilters() {
        searchBinding?.let { binding ->
            binding.root.post {
                binding.searchFiltersLayout.removeAllViews()
                val buildings = searchSite?.buildings

                val buildingModels = buildings?.map {
                    BuildingFilterViewModel(it.internalIdentifier, it.displayableTitle, true, searchBuilding?.internalIdentifier == it.internalIdentifier)
                } ?: emptyList()

                val buildingFilterModels = buildingModels.toMutableList()
                buildingFilterModels.add(0, BuildingFilterViewModel(null, getString(R.string.all), true, searchBuilding == null))

                buildingFilterModels.forEach { buildingFilterModel: BuildingFilterViewModel ->
                    val itemBinding = BuildingFilterItemBinding.inflate(LayoutInflater.from(context))
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dpToPx(54))
                    params.marginEnd = Utils.dpToPx(8)
                    binding.searchFiltersLayout.addView(itemBinding.root, params)
                    itemBinding.root.tag = buildingFilterModel
                    itemBinding.root.setOnClickListener { v ->
                        onBuildingFilterClicked(buildingFilterModels, this, buildingFilterModel, v)
                    }
                }
                // The All chip is always added, so a last child exists here.
                val lastChild = binding.searchFiltersLayout.getChildAt(binding.searchFiltersLayout.childCount - 1)
                (lastChild.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
                refreshBuildingFilterTints()
            }
        }
    }

    /**
     * Non-empty text is cleared, and the text watcher then schedules a search for the empty text
     * and restores the search icon. When the text is already empty, it only marks the field as
     * focused, and only if the sheet is not expanded.
     */
    private fun onSearchClearClicked(binding: SearchBinding, view: View) {
        if (binding.searchViewEt.text.isNotEmpty()) {
            binding.searchViewEt.setText("")
            return
        }

        if (!isExpanded()) {
            searchFocused = true
        }
    }

    /**
     * Lets listeners read this fragment's new layout state through SearchLayoutStateAction.
     */
    private fun onSearchStateChanged() {
        advertiser?.get()?.advertise { listener -> SearchLayoutStateAction(this)(listener) }
    }

    /**
     * Notifies listeners first, then swaps the category grid for the result list and shows the
     * building filters when the site has more than one building.
     */
    private fun scheduleRestoreBaseViews() {
        onSearchStateChanged()
        searchBinding?.categoriesGrid?.visibility = View.GONE
        searchBinding?.searchListParent?.visibility = View.VISIBLE
        val hasMultipleBuildings = (searchSite?.buildings?.size ?: 0) > 1
        if (hasMultipleBuildings) {
            searchBinding?.searchFiltersHorizontalScrollView?.setViewVisible(true)
        }
    }

    /**
     * Does the same keyboard, focus and collapse-icon reset as resetToBaseLayout, without changing
     * which views are shown or how the sheet is sized.
     */
    private fun resetSearchState() {
        hideKeyboard()
        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseIcon?.setViewVisible(false)
    }

    private fun showCollapseIcon(show: Boolean) {
        searchBinding?.collapseIcon?.setViewVisible(show)
    }

    /**
     * Items are replaced in place and the collapse button stays hidden until a scroll finds an
     * expanded group; null or empty results leave the list empty.
     */
    internal fun showData(results: List<SearchItemViewModel>?) {
        searchAdapter.items.clear()
        _searchBinding?.collapsePoiGroup?.setViewVisible(false)
        if (!results.isNullOrEmpty()) {
            searchAdapter.items.addAll(results)
        }
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * Collapses every group index, then hides the button that triggered it.
     */
    private fun collapseAllPoiGroups(binding: SearchBinding) {
        for (index in 0 until searchAdapter.items.size) {
            binding.searchList.collapseGroup(index)
        }
        binding.collapsePoiGroup.setViewVisible(false)
    }

    /**
     * Selects only the tapped chip, by equality, repaints all chips, then applies that chip's
     * building id; the All chip passes null.
     */
    private fun onBuildingFilterClicked(buildingsModels: List<BuildingFilterViewModel>, fragment: SearchFragment, buildingFilterModel: BuildingFilterViewModel, view: View) {
        buildingsModels.forEach { filterModel -> filterModel.isSelected = filterModel == buildingFilterModel }
        fragment.refreshBuildingFilterTints()

        setBuildingIdFilter(buildingFilterModel.id)
    }

    /**
     * Does nothing when the Pointr instance or its site manager is missing, or when the building
     * has not changed. Otherwise it looks up the building (a null id means the whole site) and
     * forces a search with the current text, since the text itself is unchanged.
     */
    private fun setBuildingIdFilter(buildingId: Int?) {
        val siteManager = Pointr.getPointr()?.siteManager ?: return
        if (searchBuilding?.internalIdentifier != buildingId) {
            val building = buildingId?.let { siteManager.getBuilding(it) }
            searchBuilding = building.orElse { null }

            searchForText(searchText, force = true)
        }
    }

    /**
     * Returning to Base clears the stack to [Base] and collapses the sheet.
     */
    private fun onBackToBaseClicked(view: View?) {
        onSearchEventLayoutStateChange(PTRSearchLayoutState.Base)
    }

    /**
     * Runs on the executor inside categoryTask. It fetches the category's POIs for the site and
     * categoryBuilding and records a quick-access analytics event with the count (0 when no list
     * comes back). It then gives the carousel one model per POI, each with its list index.
     */
    private fun loadPoisForCategory(category: PoiCategory) {
        val site = searchSite
        if (site == null) {
            Plog.e("Site not assigned")
            return
        }

        val pois = pointr?.poiManager?.getPois(site, categoryBuilding, category)
        pointr?.analyticsManager?.addQuickAccessEvent(ActionStatus.Selected, category.title, pois?.size ?: 0)

        val models = pois?.mapIndexed { index, poi ->
            PoiDetailsModel(poi, 0, true, false, false, index)
        } ?: emptyList()

        searchBinding?.categoryPoisCarousel?.ptrMapWidgetFragment = ptrMapWidget
        searchBinding?.categoryPoisCarousel?.setModel(models, categoryTask)
    }

    /**
     * Posted to the root view. It hides the carousel and scrolls it back to the start, shows the
     * sheet's normal views again, pops the top state unless it is Base, and reapplies what is
     * left. Example: [Base, Categories, CategoryPois] becomes [Base, Categories], and the grid is
     * shown expanded.
     */
    private fun closeCategoryPois() {
        searchBinding?.root?.post {
            searchBinding?.categoryPoisCarousel?.visibility = View.GONE
            searchBinding?.categoryPoisCarousel?.binding?.recyclerView?.scrollToPosition(0)
            searchBinding?.categoryPoisCarousel?.binding?.recyclerView?.requestLayout()
            searchBinding?.dragHandle?.visibility = View.VISIBLE
            searchBinding?.searchContentLayout?.visibility = View.VISIBLE
            searchBinding?.categoriesGrid?.visibility = View.VISIBLE
            searchBinding?.searchBarLayout?.visibility = View.VISIBLE
            if (layoutState != PTRSearchLayoutState.Base) {
                layoutStateStack.removeLast()
            }
            onSearchEventLayoutStateChange(layoutState)
        }
    }

    /**
     * The change is posted, so the background search can call this; while loading, the loader
     * takes the place of the right icon.
     */
    private fun showLoading(isLoading: Boolean) {
        searchBinding?.root?.post {
            searchBinding?.searchLoader?.setViewVisible(isLoading)
            searchBinding?.searchRightImage?.setViewVisible(!isLoading)
        }
    }

    /**
     * Uses postValue because this runs on the search thread.
     */
    private fun showEmptySearchResults() {
        searchResults.postValue(emptyList())
        showLoading(false)
        searchInfoMessage.postValue(R.string.search_info_no_poi_found)
    }

    /**
     * Runs on the executor about one second after searchForText. Because searchText is recorded
     * first, an unforced request for the same text is skipped while this search runs. A missing
     * POI manager, a missing site, or a null or empty group list each end with the no-results
     * message.
     */
    private fun runSearch(trimmedQuery: String) {
        searchText = trimmedQuery
        showLoading(true)
        val myGen = searchGeneration.incrementAndGet()

        val poiManager = Pointr.getPointr()?.poiManager
        if (poiManager == null) {
            Plog.w("Cannot access PoiManager - cannot search for text")
            showEmptySearchResults()
            return
        }

        val site = searchSite
        if (site == null) {
            Plog.w("Search site is null - cannot search for text")
            showEmptySearchResults()
            return
        }

        // Search in the selected building first, fall back to the whole site
        val building = searchBuilding
        val buildingPois = if (building != null) {
            // An empty query lists every POI of the building instead of searching.
            if (trimmedQuery.isEmpty()) poiManager.getPois(building) else poiManager.searchPois(building, trimmedQuery)
        } else {
            null
        }
        // Only a null building result falls back to the site, and a non-null empty result is kept;
        // with no building selected, the site is searched directly.
        val pois = buildingPois
            ?: if (trimmedQuery.isEmpty()) poiManager.getPois(site) else poiManager.searchPois(site, trimmedQuery)

        val poiGroupList = pois?.poiGroupList
        if (poiGroupList == null) {
            Plog.w("PoiGroupList is null - cannot search for text")
            showEmptySearchResults()
            return
        }

        if (poiGroupList.isEmpty()) {
            Plog.w("PoiGroupList is empty - no search results")
            showEmptySearchResults()
            return
        }

        val allResults = ArrayList<SearchItemViewModel>()
        val groups = poiGroupList.asSequence()
        for (index in 0 until poiGroupList.size) {
            // Stop when a newer search has been started
            if (searchGeneration.get() != myGen) {
                break
            }
            val group = groups.elementAt(index)
            if (group.poiList.isEmpty()) {
                continue
            }
            // A group with one POI becomes a plain item. A larger group becomes an expandable
            // group with a random id, the first POI's location text and the first POI's image.
            val model = if (group.poiList.size == 1) {
                Utils.mapPoiToItem(group.poiList.first())
            } else {
                val poiList = group.poiList
                SearchItemViewModel.PoiGroupViewModel(
                    UUID.randomUUID().toString(),
                    group,
                    poiList,
                    getLocationText(poiList.first()),
                    imageUrl = poiList.first().imageUrl
                )
            }
            allResults.add(model)
        }

        // A search stopped by a newer one still posts the groups it built before it stopped; a
        // message of 0 hides the info text.
        searchResults.postValue(allResults)
        searchInfoMessage.postValue(if (allResults.isEmpty()) R.string.search_info_no_poi_found else 0)
        showLoading(false)
    }

    /**
     * Joins the level, building and site titles, for example "Floor 2, North Wing, Main Campus";
     * returns null when the POI has no level or its level has no building.
     */
    private fun getLocationText(poi: Poi): String? {
        val level: Level? = poi.location.level
        if (level != null && poi.location.level?.building != null) {
            val levelTitle = poi.location.level?.title
            val buildingTitle = poi.location.level?.building?.displayableTitle
            val siteTitle = poi.location.level?.building?.site?.title
            return "$levelTitle, $buildingTitle, $siteTitle"
        }
        Plog.w("Poi location info is invalid. Can't assign location text")
        return null
    }

    /**
     * Inflates into the container; the binding is kept until onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _searchBinding = SearchBinding.inflate(inflater, container)
        return _searchBinding!!.root
    }

    /**
     * Undoes onViewCreated: removes both manager listeners and the LiveData observers, drops the
     * widget reference, and cancels the category task, queued searches and pending tasks. The
     * binding is nulled last, so work posted later sees no binding.
     */
    override fun onDestroyView() {
        Plog.v("--> SearchFragment destroy view")
        Pointr.getPointr()?.configurationManager?.removeListener(configManListener)
        Pointr.getPointr()?.dataManager?.removeListener(dataManListener)
        searchResults.removeObservers(viewLifecycleOwner)
        searchInfoMessage.removeObservers(viewLifecycleOwner)
        ptrMapWidget?.clear()
        ptrMapWidget = null
        categoryTask?.cancel(true)
        executor.cancelJobs()
        pendingTasks.cancelOperations()
        _searchBinding = null
        super.onDestroyView()
    }

    /**
     * Registers the managers' listeners, themes the search bar, and wires the field, icons,
     * carousel, result list and observers before setting up the bottom sheet. runPendingOperations
     * comes last so queued sheet work finds everything wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Pointr.getPointr()?.configurationManager?.addListener(configManListener)
        Pointr.getPointr()?.dataManager?.addListener(dataManListener)
        searchBinding?.let { binding ->
            val theme = PTRMapWidgetFragment.theme
            binding.searchContainer.backgroundTintList = ColorStateList.valueOf(theme.backgroundColor.v1000)
            binding.dragHandle.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v200)
            binding.searchViewEt.setHintTextColor(theme.foregroundColor.v500)
            binding.searchViewEt.setTextColor(theme.foregroundColor.v700)
            binding.searchViewEt.background = GradientDrawable().apply {
                setColor(theme.backgroundColor.v1000)
                setStroke(Utils.dpToPx(1), theme.backgroundColor.v900)
                cornerRadius = Utils.dpToPx(8).toFloat()
            }
            binding.dragHandle.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v200)
            binding.searchLoader.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
            binding.collapseIcon.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
            binding.searchRightImage.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)

            binding.searchViewEt.setOnFocusChangeListener { focusedView, hasFocus ->
                onSearchFocusChanged(focusedView, hasFocus)
            }
            setUpSearchEditText()
            binding.searchRightImage.setOnClickListener { clickedView ->
                onSearchClearClicked(binding, clickedView)
            }
            // Closing the carousel cancels a load that is still running, removes map highlights
            // and returns to the previous state.
            binding.categoryPoisCarousel.listener = object : PoiDetailsCarouselView.CategoryPoisListener {
                override fun onCategoryPoisClosed() {
                    categoryTask?.cancel(true)
                    ptrMapWidget?.get()?.mapFragment?.unhighlightAllPois()
                    closeCategoryPois()
                }
            }
            binding.categoryPoisCarousel.advertiser = advertiser
            LinearLayoutManager(context)
            searchAdapter = ExpandableSearchListAdapter(SearchItemEventHandler(binding, this))
            binding.searchList.setAdapter(searchAdapter)
            setProperVisibilityForOverlayCollapseView()
            binding.collapsePoiGroup.setOnClickListener {
                collapseAllPoiGroups(binding)
            }
            searchResults.observe(viewLifecycleOwner) { results ->
                showData(results)
            }
            // 0 hides the info text; any other value is a string resource to show.
            searchInfoMessage.observe(viewLifecycleOwner) { messageRes ->
                binding.searchInfoText.setViewVisible(messageRes != 0)
                if (messageRes != 0) {
                    binding.searchInfoText.setText(messageRes)
                }
            }
            binding.collapseIcon.setOnClickListener { clickedView ->
                onBackToBaseClicked(clickedView)
            }

            initBottomSheet(view, false, 0)
            pendingTasks.runPendingOperations()
        }
    }

    /**
     * In CategoryPois, when the two values passed in are equal and the peek has not been animated
     * yet, posts an animation of the peek height to the carousel's measured height.
     */
    override fun onAnimationUpdate(level: Int, offset: Int) {
        super<BottomSheetView>.onAnimationUpdate(level, offset)
        if (layoutState == PTRSearchLayoutState.CategoryPois && level == offset && !peekAnimated) {
            searchBinding?.categoryPoisCarousel?.post {
                peekAnimated = true
                animatePeekHeight(searchBinding?.categoryPoisCarousel?.measuredHeight!!)
            }
        }
    }

    /**
     * Queued and then posted. The map's bottom margin follows the sheet offset in Base, Search and
     * Categories and is set to 0 in other states; nothing changes while the fragment's view is not
     * visible.
     */
    override fun onAnimationEnd(offset: Int) {
        pendingTasks.handle {
            searchBinding?.searchBarLayout?.post {
                val fragmentView = this@SearchFragment.view
                if (fragmentView != null && fragmentView.visibility == View.VISIBLE) {
                    if (shouldSetBottomMargin) {
                        ptrMapWidget?.get()?.setBottomMargin(offset)
                    } else {
                        ptrMapWidget?.get()?.setBottomMargin(0)
                    }
                }
            }
        }
    }

    /**
     * Ignored in CategoryPois. Expanding while the grid shows and the carousel is hidden counts as
     * opening the categories: it logs an analytics event, pushes Categories once, tells listeners
     * and collapses the level selector. Any expand outside Categories reruns the current text,
     * which searchForText skips if that text already ran. Collapsing calls collapse and, unless a
     * focused search is active, drops the keyboard and focus.
     */
    override fun onBottomSheetStateChanged(isExpanded: Boolean) {
        pendingTasks.handle {
            if (layoutState != PTRSearchLayoutState.CategoryPois) {
                var showCollapse = false
                if (isExpanded) {
                    val categoriesVisible = searchBinding?.categoriesGrid?.visibility == View.VISIBLE
                    val carousel = searchBinding?.categoryPoisCarousel
                    if (categoriesVisible && carousel != null && carousel.visibility != View.VISIBLE) {
                        pointr?.analyticsManager?.addQuickAccessEvent(ActionStatus.Expanded, "", 0)

                        if (!layoutStateStack.contains(PTRSearchLayoutState.Categories)) {
                            layoutStateStack.add(PTRSearchLayoutState.Categories)
                        }

                        onSearchStateChanged()
                        ptrMapWidget?.get()?.mapWidgetBinding?.let { mapWidgetBinding ->
                            if (mapWidgetBinding.levelSelectorView.isLevelSelectorViewExpanded) {
                                mapWidgetBinding.levelSelectorView.collapseSelections()
                            }
                        }
                    }
                    if (layoutState != PTRSearchLayoutState.Categories) {
                        searchForText(searchText)
                    }
                } else {
                    collapse()
                }

                if (searchBinding != null) {
                    if (!isExpanded && (!searchFocused || layoutState != PTRSearchLayoutState.Search)) {
                        resetSearchState()
                    }
                    // The back icon is shown only when the sheet is expanded with the result list
                    // visible and the grid hidden.
                    if (isExpanded && searchBinding?.searchListParent?.visibility == View.VISIBLE) {
                        showCollapse = searchBinding?.categoriesGrid?.visibility != View.VISIBLE
                    }
                    showCollapseIcon(showCollapse)
                    shouldApplyMarginOnBottomSheetSlide = true
                }
            }
        }
    }

    /**
     * Sliding fully down (offset 0) while in Search with the view visible returns to Base. While
     * the grid shows and the sheet moves down, the stack is reset to [Base], without applying that
     * state, once 20dp plus the header no longer fits in the visible content and neither the list
     * nor Search is active.
     */
    override fun onBottomSheetSlide(bottomSheetView: View, slideOffset: Float) {
        if (slideOffset == 0f && layoutState == PTRSearchLayoutState.Search) {
            if (this.view?.visibility == View.VISIBLE) {
                onSearchEventLayoutStateChange(PTRSearchLayoutState.Base)
            }
        }

        val binding = searchBinding
        if (binding != null && binding.categoriesGrid.visibility == View.VISIBLE && lastSlideOffset > slideOffset) {
            val px = searchBinding?.root?.resources?.displayMetrics?.density ?: 1f

            val firstChild = searchBinding?.categoriesGrid
                ?.findViewHolderForAdapterPosition(0)
                ?.itemView
                ?.height
                ?.times(1.5)
                ?.toInt() ?: 0

            // The header is the search bar plus 1.5 times the first grid item, plus 4dp. Example
            // at density 3: a bar of 168 and an item of 200 (giving 300) sum to 468, plus 12 makes
            // 480. Adding 60 for the 20dp gives a threshold of 540, so a visible height of 500
            // resets the stack.
            val headerHeight = searchBinding?.searchBarLayout?.measuredHeight?.plus(firstChild) ?: 0
            val sumHeights = headerHeight + (4 * px).toInt()

            val parentRect = Rect()
            searchBinding?.searchContentLayout?.getGlobalVisibleRect(parentRect)
            val parentHeight = parentRect.bottom - parentRect.top
            if (20 * px + sumHeights > parentHeight) {
                val searchListParent = searchBinding?.searchListParent
                if (searchListParent != null && searchListParent.visibility != View.VISIBLE &&
                    layoutState != PTRSearchLayoutState.Search) {
                    layoutStateStack.clear()
                    layoutStateStack.add(PTRSearchLayoutState.Base)
                }
            }
        }

        lastSlideOffset = slideOffset
    }

    /**
     * Shows the result list, expands the sheet, reruns the current text and unhides the fragment
     * if hide() was called. The back icon is shown only when the list is visible and the grid
     * hidden.
     */
    override fun expand() {
        scheduleRestoreBaseViews()
        super<BottomSheetView>.expand()
        searchForText(searchText)

        if (hidden) {
            hidden = false
            show()
        }

        var condition = false
        if (searchBinding?.searchListParent?.visibility == View.VISIBLE) {
            condition = searchBinding?.categoriesGrid?.visibility != View.VISIBLE
        }

        searchBinding?.collapseIcon?.setViewVisible(condition)
    }

    /**
     * bottomSheet is lateinit, so the sheet collapse is skipped until it is assigned, while the
     * keyboard and focus reset still run. With quick access on, a collapse from Search restores
     * the category layout.
     */
    override fun collapse() {
        if (this::bottomSheet.isInitialized) {
            super<BottomSheetView>.collapse()
        }

        hideKeyboard()
        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseIcon?.setViewVisible(false)

        if (ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled == true &&
            layoutState == PTRSearchLayoutState.Search) {
            resetToBaseLayout()
        }

        // hide() sets hidden before it calls collapse, so hiding keeps Categories on the stack
        // while a normal collapse removes it.
        if (!hidden) {
            layoutStateStack.remove(PTRSearchLayoutState.Categories)
        }
    }

    /**
     * Applies one state to the views and the sheet; callers update layoutStateStack first and pass
     * its top. The view is made visible before any branch runs, and isTakeMeThereTapped is reset
     * after every branch.
     */
    private fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {
        this.view?.visibility = View.VISIBLE

        when (layoutState) {
            PTRSearchLayoutState.Base -> {
                // Base replaces the whole stack, dropping any Search, Categories or CategoryPois
                // entries.
                layoutStateStack.clear()
                val layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT
                )
                this.view?.layoutParams = layoutParams
                this.view?.let { applyBottomSheetBehavior(it, false, 0, null) }
                searchBinding?.dragHandle?.visibility = View.VISIBLE
                layoutStateStack.add(PTRSearchLayoutState.Base)

                if (ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled == true) {
                    resetToBaseLayout()
                }

                show()
                collapse()
            }
            PTRSearchLayoutState.Categories -> {
                layoutStateStack.remove(PTRSearchLayoutState.Search)
                resetToBaseLayout()
                hideKeyboard()

                ptrMapWidget?.get()?.mapWidgetBinding?.let { mapWidgetBinding ->
                    if (mapWidgetBinding.levelSelectorView.isLevelSelectorViewExpanded) {
                        mapWidgetBinding.levelSelectorView.collapseSelections()
                    }
                }

                searchBinding?.searchViewEt?.clearFocus()
                searchBinding?.dragHandle?.visibility = View.VISIBLE

                // Only the grid scrolls together with the sheet here; the carousel and the result
                // list are excluded.
                searchBinding?.categoriesGrid?.isNestedScrollingEnabled = true

                searchBinding?.categoryPoisCarousel?.binding?.recyclerView?.isNestedScrollingEnabled = false

                searchBinding?.searchList?.isNestedScrollingEnabled = false

                ensureLayoutReady()
                // The BottomSheetView expand is called rather than this class's expand, which
                // would swap the grid for the result list and start a search.
                super<BottomSheetView>.expand()
            }
            PTRSearchLayoutState.Search -> {
                ptrMapWidget?.get()?.mapWidgetBinding?.let { mapWidgetBinding ->
                    if (mapWidgetBinding.levelSelectorView.isLevelSelectorViewExpanded) {
                        mapWidgetBinding.levelSelectorView.collapseSelections()
                    }
                }

                // Search fills the parent so the result list gets the full height; expand() then
                // swaps in the list and reruns the text.
                val layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                )
                this.view?.layoutParams = layoutParams
                this.view?.let { applyBottomSheetBehavior(it, false, 0, null) }
                scheduleRestoreBaseViews()
                show()
                expand()
                searchBinding?.searchViewEt?.let { showKeyboard(it) }
                // Nested scrolling moves from the grid to the result list.
                searchBinding?.categoriesGrid?.isNestedScrollingEnabled = false

                searchBinding?.searchList?.isNestedScrollingEnabled = true
            }
            PTRSearchLayoutState.CategoryPois -> {
                ptrMapWidget?.get()?.mapWidgetBinding?.let { mapWidgetBinding ->
                    if (mapWidgetBinding.levelSelectorView.isLevelSelectorViewExpanded) {
                        mapWidgetBinding.levelSelectorView.collapseSelections()
                    }
                }

                val layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT
                )
                this.view?.layoutParams = layoutParams
                this.view?.let {
                    applyBottomSheetBehavior(it, false, Utils.dpToPx(250), searchBinding?.categoryPoisCarousel)
                }
                searchBinding?.categoriesGrid?.visibility = View.GONE
                searchBinding?.searchListParent?.visibility = View.GONE
                searchBinding?.searchBarLayout?.visibility = View.GONE
                searchBinding?.searchFiltersHorizontalScrollView?.visibility = View.GONE
                searchBinding?.dragHandle?.visibility = View.GONE
                searchBinding?.categoryPoisCarousel?.visibility = View.VISIBLE
                layoutStateStack.remove(PTRSearchLayoutState.Search)

                searchBinding?.categoryPoisCarousel?.checkAndAdvertiseLastSelectedItem()

                // Expanded and not hideable, so the carousel cannot be swiped away; the peek
                // height is set 200 ms later from the carousel's measured height.
                bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheet.behavior.isHideable = false

                searchBinding?.categoryPoisCarousel?.postDelayed({
                    setPeekHeightToMeasured()
                }, 200L)
            }
            else -> {
            }
        }

        isTakeMeThereTapped = false
    }

    /**
     * Queued and then posted: hides the view, marks the fragment hidden, animates the peek to 0
     * when the sheet exists, clears the map's bottom margin and collapses, which leaves Categories
     * on the stack.
     */
    fun hide() {
        pendingTasks.handle {
            searchBinding?.searchBarLayout?.post {
                this@SearchFragment.view?.visibility = View.GONE
                hidden = true

                if (this@SearchFragment::bottomSheet.isInitialized) {
                    this@SearchFragment.animatePeekHeight(0)
                }
                ptrMapWidget?.get()?.setBottomMargin(0)
                collapse()
            }
        }
    }

    /**
     * Queued and then posted, and skipped once the binding is gone. In CategoryPois the peek
     * returns to the carousel height; otherwise ensureLayoutReady restores the grid peek.
     */
    fun show() {
        pendingTasks.handle {
            searchBinding?.root?.post {
                val binding = searchBinding ?: return@post

                hidden = false
                this@SearchFragment.view?.visibility = View.VISIBLE

                if (layoutState == PTRSearchLayoutState.CategoryPois) {
                    animatePeekHeight(binding.categoryPoisCarousel.measuredHeight)
                } else {
                    ensureLayoutReady()
                }
            }
        }
    }

    /**
     * Only a non-empty field is reset, so an empty one does not fire the text watcher and start
     * another search.
     */
    fun clear() {
        val text = searchBinding?.searchViewEt?.text
        if (!text.isNullOrEmpty()) {
            searchBinding?.searchViewEt?.setText("")
        }
    }

    /**
     * A new site drops the building filter and forces a search with the current text. The same
     * site only requests an unforced search, which is skipped if that text already ran. The filter
     * chips are rebuilt in both cases.
     */
    internal fun setSite(currentSite: Site) {
        if (searchSite != currentSite) {
            searchBuilding = null
        }
        val sameSite = searchSite == currentSite
        searchSite = currentSite
        if (!sameSite) {
            needsForcedSearch = false
            searchForText(searchText, force = true)
        } else {
            Plog.v("No need to force search")
            searchForText(searchText)
        }
        refreshBuildingFilters()
    }

    /**
     * Levels without a building are ignored; otherwise that building becomes categoryBuilding,
     * whose setter calls setSite.
     */
    fun handleLevelChange(level: Level) {
        val building = level.building ?: return
        categoryBuilding = building
    }

    /**
     * Pushes CategoryPois and shows the carousel loading with the category title. It then replaces
     * any running category load with a new background FutureTask and applies the new top state.
     */
    fun onCategoryClicked(category: PoiCategory) {
        advertiser?.get()?.advertise { listener -> SearchCategoryClickAction(category)(listener) }
        layoutStateStack.add(PTRSearchLayoutState.CategoryPois)
        searchBinding?.categoryPoisCarousel?.setLoading(category.title)
        categoryTask?.cancel(true)
        val task = FutureTask<Unit> { loadPoisForCategory(category) }
        categoryTask = task
        executor.runOnBackground(task)
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * A null model sends nothing.
     */
    internal fun onPoiClickedFromSearchResults(model: PoiDetailsModel?) {
        if (model != null) {
            advertiser?.get()?.advertise { listener -> SearchPoiClickAction(model)(listener) }
        }
    }

    /**
     * Debounces searches: each accepted call cancels the waiting job and schedules runSearch one
     * second later. Example: typing "caf" and then "cafe" within a second cancels the first job,
     * so only "cafe" runs. An unforced call with the text that last ran returns early; force
     * reruns it after data or filter changes.
     */
    fun searchForText(searchQuery: String, force: Boolean = false) {
        val trimmedQuery = searchQuery.trim()
        // Example: "cafe" has run and "cafes" is waiting; deleting back to "cafe" in the field
        // cancels the "cafes" job and sets requestedSearchText to "cafe".
        if (!force && this.searchText == trimmedQuery) {
            // Only the field typed back to the text that last ran drops a search pending for other
            // text; a refresh with the last text leaves it to run.
            if (requestedSearchText != trimmedQuery && searchBinding?.searchViewEt?.text?.toString()?.trim() == trimmedQuery) {
                executor.cancelJobs()
                requestedSearchText = trimmedQuery
            }
            return
        }
        requestedSearchText = trimmedQuery
        executor.cancelJobs()
        executor.runOnBackgroundDelayed(1000L) { runSearch(trimmedQuery) }
    }

    /**
     * Reapplies the top of the stack without changing the stack.
     */
    internal fun redirectToLastActiveState() {
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Resets the stack to [Base] and applies it, which collapses the sheet.
     */
    internal fun clearSearchLayoutStack() {
        isTakeMeThereTapped = false
        layoutStateStack.clear()
        layoutStateStack.add(PTRSearchLayoutState.Base)
        onSearchEventLayoutStateChange(layoutState)
    }
}
