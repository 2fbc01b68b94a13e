/*
 * Shows a full-screen POI search sheet and the floating button that opens it. display() adds the
 * button to a host view group, and keeps a weak reference to the fragment manager that the
 * button's listener later uses to show this sheet. Each text change in the edit box runs doSearch.
 * doSearch notifies listeners, shows the progress bar and queries PoiManager on the executor's
 * background thread, then hands the results to the adapter and hides the progress bar on the main
 * thread. The venue and query text come from the arguments or saved state and are written back in
 * onSaveInstanceState, and row taps are forwarded to listeners through advertise.
 */
package com.brabevel.core.map.widget.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Venue
import com.brabevel.core.map.util.addTextWatcher
import com.brabevel.core.map.util.hideKeyboard
import com.brabevel.core.map.widget.FragmentReadyTaskHandler
import com.brabevel.core.map.widget.PTRFullScreenBottomSheetDialogFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.withDefaultValue
import java.lang.ref.WeakReference

class PTRSearchFragment : PTRFullScreenBottomSheetDialogFragment<PTRSearchFragmentListener>(R.layout.fragment_poi_search),
        SearchResultRowEventListener {

    companion object {
        const val TAG = "PTRPoiSearchViewFragment_TAG"
        private const val BUNDLE_VENUE_ID = "BUNDLE_VENUE_ID"
        private const val BUNDLE_SEARCH_TEXT = "BUNDLE_SEARCH_TEXT"

        @JvmStatic
        @JvmOverloads
        fun newInstance(venueId: Int? = null, searchText: String? = null) =
                PTRSearchFragment().apply {
                    arguments = Bundle().apply {
                        // A Bundle Int can't hold null, so a missing venue is stored as
                        // PositioningTypes.INVALID_VENUE, and onActivityCreated reads the key back
                        // with the same default.
                        putInt(BUNDLE_VENUE_ID, venueId?: PositioningTypes.INVALID_VENUE)
                        putString(BUNDLE_SEARCH_TEXT, searchText)
                    }
                }
    }

    // Listeners
    private val searchButtonListener = object : PTRSearchButton.Listener {
        override fun onButtonEvent(eventType: PTRSearchButton.EventType, view: PTRSearchButton) {
            // The fragment manager is held weakly and is set by createSearchButton; if it is null
            // or has been collected, the tap does nothing.
            parentFragmentManager?.get()?.let { fragmentManager ->
                this@PTRSearchFragment.show(fragmentManager, PTRSearchFragment.TAG)
            }
        }
    }

    // Executor
    internal val executor = TaskExecutor(PTRSearchFragment::class.java.toString())

    private lateinit var loadingIndicatorProgressBar: ProgressBar

    /**
     * The adapter gets this fragment as its row listener, so row taps come back to
     * onSearchResultRowEvent.
     */
    private val poiSearchResultAdapter = PoiSearchResultAdapter(this)

    private lateinit var searchEditText: EditText

    private lateinit var searchResultRecyclerView: RecyclerView

    private var searchButton: PTRSearchButton? = null

    private val fragmentReadyTaskHandler: FragmentReadyTaskHandler<PTRSearchFragment> = FragmentReadyTaskHandler(this)

    /**
     * Assigned in createSearchButton before the destroyed-activity check, so it is kept even when
     * no button gets built.
     */
    private var parentFragmentManager: WeakReference<FragmentManager>? = null

    /**
     * Null until it is resolved from the arguments or saved state, or from the last valid
     * calculated location inside doSearch.
     */
    internal var selectedVenue: Venue? = null

    private var poiManager: PoiManager? = null

    private fun createSearchButton(context: Context,
                                   rootView: ViewGroup,
                                   fragmentManager: FragmentManager) {

        parentFragmentManager = WeakReference(fragmentManager)

        // A destroyed Activity can't be used to build views, so searchButton stays null here and
        // the next display() call tries to create it again.
        if (context is Activity && context.isDestroyed) {
            Plog.v("Activity is currently finishing. Can't use context to create " + PTRSearchButton::class.java.toString())
            return
        }

        var layoutParams: FrameLayout.LayoutParams

        searchButton = PTRSearchButton(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            id = View.generateViewId()
            contentDescription = "searchButton"
            layoutParams.gravity = Gravity.END or Gravity.TOP

            layoutParams.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin)
            layoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.huge_margin)
            // The button is inserted at child index 2, so it sits above the children at indices 0
            // and 1; rootView needs at least two children already, or ViewGroup.addView throws.
            rootView.addView(this, 2, layoutParams)

            addListener(searchButtonListener)
        }
    }

    private fun doSearch(searchText: String) {


        fragmentReadyTaskHandler.handle {

            // Advertise to listeners that there was a search interaction so that
            // they can take actions they deem appropriate.
            advertise { it.onSearchInput(searchText) }

            loadingIndicatorProgressBar.visibility = View.VISIBLE

            executor.runInBackground {

                // Get latest calculated position. This searchValue is done on global level so we
                // are looking for latest venue
                if (selectedVenue == null) {
                    // The fallback venue is cached in selectedVenue, so later searches skip this
                    // lookup.
                    selectedVenue = Pointr.getPointr()?.positionManager?.lastValidCalculatedLocation?.venue
                    if (selectedVenue == null) {
                        Plog.w("Selected Venue is null. Can't perform the search")
                        // View changes have to happen on the main thread, so the progress bar is
                        // hidden through the executor before the early return.
                        executor.runOnMainThread {
                            loadingIndicatorProgressBar.visibility = View.GONE
                        }
                        return@runInBackground
                    }
                }

                // Results are handed to the adapter on the main thread, and the block passed to
                // withDefaultValue submits an empty list to clear the rows.
                poiManager?.searchPois(selectedVenue!!, searchText)?.let { searchResult ->
                    executor.runOnMainThread {
                        poiSearchResultAdapter.submitList(searchResult.pois)
                    }
                }.withDefaultValue {
                    executor.runOnMainThread {
                        poiSearchResultAdapter.submitList(emptyList())
                    }
                }

                executor.runOnMainThread {
                    loadingIndicatorProgressBar.visibility = View.GONE
                }
            }
        }
    }

    fun display(context: Context,
                rootView: ViewGroup,
                parentFragmentManager: FragmentManager) {

        // The button is built only once; later calls ignore the new context and root and just
        // re-show the existing button if it is GONE.
        if (searchButton == null) {
            createSearchButton(rootView = rootView, context = context, fragmentManager = parentFragmentManager)
        } else {
            searchButton?.run {
                if (visibility == View.GONE) {
                    show()
                }
            }
        }

    }

    internal fun hide() {
        searchButton?.run {
            hide()
        }

        // dismiss is called only while the sheet is added and visible, so hide() also works when
        // only the button is on screen.
        if (isAdded && isVisible) {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If Pointr is unavailable, this stays null and the safe call in doSearch skips
        // searchPois.
        poiManager = Pointr.getPointr()?.poiManager

        (savedInstanceState ?: arguments)?.run {
            // Saved state takes priority over the original arguments, so a recreated sheet gets
            // back the user's venue and text; an INVALID_VENUE id is passed to getVenue unchanged.
            selectedVenue = Pointr.getPointr()?.venueFacilityManager?.getVenue(getInt(BUNDLE_VENUE_ID, PositioningTypes.INVALID_VENUE))
            searchEditText.setText(getString(BUNDLE_SEARCH_TEXT, ""))
        }
    }

    override fun onCollapse() {
        // The keyboard is hidden before dismissing, while searchEditText still belongs to a live
        // view.
        hideKeyboard(this, searchEditText)
        dismiss()
    }

    override fun onDestroyView() {

        super.onDestroyView()

        executor.cancelAllScheduledWork()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(BUNDLE_SEARCH_TEXT, searchEditText.text.toString())
        // A null venue is saved as INVALID_VENUE, the same way newInstance stores it.
        outState.putInt(BUNDLE_VENUE_ID, selectedVenue?.internalIdentifier ?: PositioningTypes.INVALID_VENUE)
        super.onSaveInstanceState(outState)
    }

    override fun onSearchResultRowEvent(poi: PoiContainer, event: SearchResultRowEvent) {
        hideKeyboard(this, searchEditText)
        // The listener receives this fragment as well, so it can act on the sheet that produced
        // the event.
        advertise { it.onSearchRowEvent(this, poi, event) }
    }

    override fun onStart() {
        super.onStart()

        /*
        try to execute any pending tasks on start. Assume drawing
        will happen here for example, we might be doing a search while this
        fragment wasn't visible. When this fragment becomes visible we want to restore
        the search and drawing state so we apply those pending operations
        */
        fragmentReadyTaskHandler.runPendingOperations()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view) {
            searchEditText = findViewById(R.id.searchPoiEditText)
            searchResultRecyclerView = findViewById(R.id.searchResultRecyclerView)
            loadingIndicatorProgressBar = findViewById(R.id.loadingIndicatorProgressView)

            searchResultRecyclerView.adapter = poiSearchResultAdapter

            // Every text change starts a new search, and nothing here debounces them.
            searchEditText.addTextWatcher {
                doSearch(searchText = it)
            }
        }
    }

    /**
     * Runs the same path as typing, but it leaves the edit box text unchanged.
     */
    fun setSearchQuery(searchQuery: String) {
        doSearch(searchQuery)
    }
}
