/*
 * Builds the route summary bottom sheet. The binding is inflated straight into this layout, both
 * buttons are wired to the advertiser, and initBottomSheet runs last in init. show turns a path
 * and a poi into a view model, copies its title, duration and distance into the text views, and
 * expands the sheet. Button taps reach listeners only through the weakly held advertiser, so a tap
 * before it is set or after it is cleared tells no one. Listeners that are not
 * RouteSummaryEventsListeners are skipped.
 */
package com.brabevel.core.map.views.route

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brabevel.LocationWorker
import com.brabevel.MapFocusController
import com.brabevel.RouteSummaryBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.events_listeners.RouteSummaryEventsListener
import com.brabevel.core.map.viewmodels.route.RouteSummaryViewModel
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.PTRAdvertiserImpl
import java.lang.ref.WeakReference

/**
 * Bottom sheet with the route to a POI before navigation starts: destination, walking time and
 * distance, a button that starts navigation and one that dismisses the summary. Both buttons are
 * told to the widget's [RouteSummaryEventsListener]s.
 */
class RouteSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), BottomSheetView {

    override lateinit var bottomSheet: BottomSheet

    var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    internal var mapDataWorker: WeakReference<MapFocusController>? = null
    internal var locationWorker: WeakReference<LocationWorker>? = null

    /**
     * Starts from a model built from nulls, so the property never needs to be nullable before the
     * first show.
     */
    var routeSummaryModel: RouteSummaryViewModel = RouteSummaryViewModel(null, null, null)
        private set

    private val binding = RouteSummaryBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.navigateButton.setOnClickListener { advertise(RouteSummaryViewAction.NAVIGATE) }
        binding.closeButton.setOnClickListener { advertise(RouteSummaryViewAction.DISMISS) }
        // Called after the binding and the click listeners exist.
        initBottomSheet(this, true)
    }

    fun setModel(model: RouteSummaryViewModel) {
        routeSummaryModel = model
        binding.titleText.text = model.title
        binding.durationText.text = model.durationText
        binding.distanceText.text = model.distanceText
    }

    fun show(path: Path, poi: Poi) {
        // The texts are derived inside the view model from the path, the poi and the context;
        // setModel only copies them into the views.
        setModel(RouteSummaryViewModel(path, poi, context))
        expand()
    }

    fun setBottomButtonEnabled(enabled: Boolean) {
        binding.navigateButton.isEnabled = enabled
    }

    /** Without path finding the summary offers no navigation. */
    fun updatePathFindingStatus(isPathFindingEnabled: Boolean) {
        binding.navigateButton.visibility = if (isPathFindingEnabled) VISIBLE else GONE
    }

    private fun advertise(action: RouteSummaryViewAction) {
        // The weak reference is read again on every tap; if it is unset or cleared, the tap is
        // dropped silently.
        advertiser?.get()?.advertise { listener ->
            (listener as? RouteSummaryEventsListener)?.onRouteSummaryViewAction(action, this)
        }
    }
}
