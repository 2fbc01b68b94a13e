/*
 * Shows a route summary in a full-screen bottom sheet: the destination POI, estimated duration and
 * distance, and a list of step nodes built from a path's directions. The path and destination come
 * from saved state or arguments in onViewCreated, or from setPathSession, whose work is held by
 * FragmentReadyTaskHandler until pending operations run in onStart. Step nodes are built on a
 * background TaskExecutor and then posted to the UI thread for the adapter and views. Navigate,
 * close and collapse are reported to the listener through advertise as RouteSummaryAction values.
 * The executor is recreated in each onViewCreated and shut down in onDestroyView.
 */
package com.brabevel.core.map.widget.route

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.DefaultValueResolver
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.util.delegateInteractions
import com.brabevel.core.map.util.setResText
import com.brabevel.core.map.widget.FragmentReadyTaskHandler
import com.brabevel.core.map.widget.PTRFullScreenBottomSheetDialogFragment
import com.brabevel.core.map.widget.util.NamedTimeUnit
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirectionType
import com.brabevel.core.pathfinding.session.PathSession

class PTRRouteSummaryFragment :
    PTRFullScreenBottomSheetDialogFragment<PTRRouteSummaryFragmentListener>(R.layout.fragment_route_screen) {

    /**
     * These lateinit views are bound only in initView, so touching them before the view is created
     * throws.
     */
    private lateinit var startPathFindingTextView: TextView
    private lateinit var startPathFindingImageView: ImageView

    private lateinit var destinationPoiImageView: ImageView
    private lateinit var destinationNameTextView: TextView
    private lateinit var destinationPoiContainer: ViewGroup
    private lateinit var estimatedDurationTextView: TextView
    private lateinit var estimatedDistanceTextView: TextView
    private lateinit var pathNodesRecyclerView: RecyclerView
    private lateinit var closeRouteScreenTextView: TextView
    private lateinit var closeRouteScreenImageView: ImageView

    /**
     * Created once per fragment instance, so the same adapter is attached again each time the view
     * is recreated.
     */
    private val pathDirectionListAdapter = PathDirectionListAdapter()
    private val fragmentReadyTaskHandler = FragmentReadyTaskHandler(this)

    /**
     * Replaced in onViewCreated and shut down in onDestroyView, so tasks always run on the
     * executor that belongs to the current view.
     */
    internal var executor =
        TaskExecutor("${PTRRouteSummaryFragment::class.java}")
        private set

    /**
     * Null until restored from a bundle or set by setPathSession; while null, no directions are
     * shown.
     */
    private var path: Path? = null
    val displayedPath
        get() = path
    private var destinationPoi: Poi? = null
    /**
     * Set only by setPathSession and not saved in the bundle, so after a recreation or a
     * newInstance-only start it stays null.
     */
    private var pathSession: PathSession? = null

    private fun assignViewInteractions() {

        // Each button's text and image are passed together; the click listeners below are set on
        // the image views only.
        delegateInteractions(
            startPathFindingTextView,
            startPathFindingImageView
        )
        delegateInteractions(
            closeRouteScreenTextView,
            closeRouteScreenImageView
        )

        startPathFindingImageView.setOnClickListener {

            // Runs in the background because a new path session may be started through the
            // PathManager; with no destination, it logs a warning and sends no action.
            executor.runInBackground {

                val destination = destinationPoi

                if (destination == null) {

                    Plog.w("Destination Poi must not be null here!")
                    return@runInBackground
                }

                // Reuse the current session, or start a new one towards the destination
                val session = DefaultValueResolver.resolve(pathSession) {
                    // getPathManager yields null when Pointr.getPointr() is null, and then no
                    // session is started here.
                    getPathManager()?.startPathSession(listOf(destination))
                }

                advertise {
                    it.onRouteSummaryViewAction(
                        RouteSummaryAction.Navigate(session),
                        this
                    )
                }
            }
        }

        // Close sends Dismiss with the current session, which is null if setPathSession was never
        // called.
        closeRouteScreenImageView.setOnClickListener {
            advertise {
                it.onRouteSummaryViewAction(
                    RouteSummaryAction.Dismiss(pathSession),
                    this
                )
            }
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance, setPathSession, onSaveInstanceState and
         * onViewCreated, which restores from them.
         */
        private const val BUNDLE_PATH = "BUNDLE_PATH"
        private const val BUNDLE_DESTINATION_POI = "BUNDLE_DESTINATION_POI"

        @JvmStatic
        @JvmOverloads
        fun newInstance(displayedPath: Path? = null) =
            PTRRouteSummaryFragment().apply {

                val bundle = Bundle()

                bundle.putParcelable(BUNDLE_PATH, displayedPath)

                arguments = bundle
            }

        const val TAG = "RouteScreenFragment_TAG"
    }

    /**
     * Collapsing the sheet reports the same Dismiss action as the close button.
     */
    override fun onCollapse() {
        advertise {
            it.onRouteSummaryViewAction(
                RouteSummaryAction.Dismiss(pathSession),
                this
            )
        }
    }

    // Rounds up to the next minute when more than 30 seconds remain
    private fun convertTravelTimeInSecondsToMinutes(travelTime: Float): Int {

        // Anything under a minute, including zero, is shown as 1 minute.
        if (travelTime < 60f) {
            return 1
        }

        // For 150 s, rawMinutes is 2 and the remainder 30 is not above 30, giving 2; for 151 s the
        // result is 3.
        val rawMinutes = (travelTime / 60f).toInt()

        val extraMinuteInSeconds = (travelTime.rem(60f)) > 30

        return if (extraMinuteInSeconds) {
            rawMinutes + 1
        } else {
            rawMinutes
        }

    }

    private fun getPathManager(): PathManager? {
        return Pointr.getPointr()?.pathManager
    }

    /**
     * Each direction adds a distance node when its distance is nonzero, then a path node unless it
     * is the Destination. For example, [turn of 12.3 m, Destination of 0 m] gives [Distance(13),
     * Path(turn)].
     */
    private fun calculateStepList(path: Path): List<RouteStepNode> {

        val nodes = ArrayList<RouteStepNode>()

        path.directions.forEach {

            if (it.distanceInMeters != 0f) {

                // Rounding up means a short nonzero leg such as 0.4 m shows as 1, never 0.
                val distanceInMeters = Math.ceil(it.distanceInMeters.toDouble()).toInt()

                nodes.add(
                    RouteStepNode.DistanceNode(distanceInMeters)
                )
            }

            if (it.directionType != PathDirectionType.Destination) {
                val durationInSeconds = Math.ceil(it.durationInSeconds.toDouble()).toInt()

                nodes.add(
                    RouteStepNode.PathNode(it, durationInSeconds)
                )
            }
        }

        return nodes
    }

    private fun initView(view: View) {

        destinationNameTextView = view.findViewById(R.id.destinationNameTextView)
        destinationPoiContainer =
            view.findViewById(R.id.destinationPoiInfoContainerConstraintLayout)
        destinationPoiImageView = view.findViewById(R.id.destinationPoiImageView)
        estimatedDurationTextView = view.findViewById(R.id.estimatedDurationTextView)
        estimatedDistanceTextView = view.findViewById(R.id.estimationDistanceTextView)
        closeRouteScreenTextView = view.findViewById(R.id.closeRouteScreenTextView)
        closeRouteScreenImageView = view.findViewById(R.id.closeRouteScreenImageView)
        startPathFindingTextView = view.findViewById(R.id.startPathFindingTextView)
        startPathFindingImageView = view.findViewById(R.id.startPathFindingImageView)

        pathNodesRecyclerView = view.findViewById(R.id.pathNodesRecyclerView)

        pathNodesRecyclerView.adapter = pathDirectionListAdapter

        assignViewInteractions()

        // Local copies let the mutable properties be smart-cast to non-null for the call.
        val path = path
        val destinationPoi = destinationPoi

        if (path != null && destinationPoi != null) {
            updatePathDirections(path, destinationPoi)
        }
    }

    /**
     * The step list is built off the UI thread; all widget updates happen in the runOnUiThread
     * block.
     */
    private fun updatePathDirections(path: Path, poi: Poi?) {

        executor.runInBackground {

            val pathNodes = calculateStepList(path)

            executor.runOnUiThread {

                // A copied list is handed to the adapter, not the list built in the background.
                pathDirectionListAdapter.submitList(
                    pathNodes.toList()
                )

                // Without a destination the step list is still submitted, but the header is hidden
                // and onPathDisplayed is not sent.
                if (poi == null) {
                    Plog.v("Destination ${Poi::class.java} is null. Won't display the destination view")

                    destinationPoiContainer.visibility = View.GONE
                } else {
                    Plog.v("Destination ${Poi::class.java} is available. Will display destination view")

                    destinationPoiContainer.visibility = View.VISIBLE

                    destinationPoiImageView.setImageResource(poi.defaultPoiImage)
                    destinationNameTextView.text = poi.name

                    estimatedDurationTextView.text = NamedTimeUnit.convertSecondsToDurationString(
                        context!!, path.travelTime.toLong(), true
                    )

                    // Walking distance is rounded up, e.g. 87.2 m becomes 88.
                    val distance = Math.ceil(path.walkingDistance.toDouble()).toInt()

                    estimatedDistanceTextView.setResText(
                        R.string.distance_estimation_template,
                        distance
                    )

                    pathNodesRecyclerView.u1(
                        pathNodes.size + 1
                    )

                    // The listener hears about a displayed path only when a destination POI is
                    // present.
                    advertise { it.onPathDisplayed(path) }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Queued work updates this view's widgets, so the executor is shut down along with the
        // view; onViewCreated makes a new one.
        executor.shutdown()

        super.onDestroyView()
    }

    /**
     * The path and destination are saved so that onViewCreated can repopulate the view; the path
     * session is not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(BUNDLE_PATH, path)
        outState.putSerializable(BUNDLE_DESTINATION_POI, destinationPoi)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // Work queued by setPathSession before the fragment was ready runs here.
        fragmentReadyTaskHandler.runPendingOperations()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new executor is needed because the one from the previous view was shut down in
        // onDestroyView.
        executor = TaskExecutor("${PTRRouteSummaryFragment::class.java}")

        // Saved state is used when present, otherwise the arguments; initView runs only if one of
        // the two exists.
        DefaultValueResolver.resolve(savedInstanceState) { arguments }
            ?.run {
                getParcelable<Path>(BUNDLE_PATH)?.let {
                    path = it
                }
                getSerializable(BUNDLE_DESTINATION_POI)?.let {
                    // The serialized value is cast back to Poi; anything else stored under this
                    // key would throw here.
                    destinationPoi = it as Poi
                }

                initView(view)
            }
    }

    /**
     * Deferred until the fragment is ready; the arguments are rewritten so that a recreated view
     * restores this path.
     */
    fun setPathSession(pathSession: PathSession) {
        fragmentReadyTaskHandler.handle {

            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_PATH, pathSession.currentPath)
            bundle.putSerializable(BUNDLE_DESTINATION_POI, destinationPoi)
            arguments = bundle

            path = pathSession.currentPath
            this.pathSession = pathSession

            // A destination that is not a Poi leaves the earlier destinationPoi unchanged.
            pathSession.destination
                .let {
                    if (it is Poi) {
                        destinationPoi = it
                    }
                }
                .also {

                    val currentPath = path

                    // A session with no current path logs a warning and leaves the view as it was.
                    if (currentPath == null) {
                        Plog.w("${Path::class.java} is null for given ${PathSession::class.java}. Can't populate summary view")
                        return@handle Unit
                    }

                    updatePathDirections(currentPath, destinationPoi)
                }
        }
    }
}
