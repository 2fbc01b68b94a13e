package com.brabevel.core.map.models

import android.graphics.PointF
import android.view.View
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView
import com.brabevel.core.management.models.Level
import java.util.UUID

/**
 * A map marker that can be added to a floor plan.
 *
 * @param id the id of the map marker. This is simply an identifier for the marker and does not
 *           affect the visual representation of marker.
 *
 * @param latitude the latitude of the marker.
 *
 * @param longitude the longitude of the marker.
 *
 * @param maxZoomLevel the maximum zoom level until which the marker is visible on the map.
 *
 * @param minZoomLevel the minimum zoom level from which the marker is visible on the map.
 *
 * @param level the level on which the marker is placed.
 *
 * @param view a view used to visually represent the marker.
 */
open class PTRMapMarker constructor(
    val id: String = UUID.randomUUID().toString(),
    val latitude: Double,
    val longitude: Double,
    val maxZoomLevel: Double = 24.0,
    val minZoomLevel: Double = 0.0,
    val level: Level? = null,
    val view: View,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f
) {

    /**
     * Makes sure the automatic reveal in the position listener happens only once.
     */
    private var markerShown = false

    internal val markerView: MarkerView

    internal var mapLevel: Level? = null
        set(value) {
            field = value

            // The marker counts as on this level when either level is unknown or the level indices
            // match. This overwrites any zoom-based visibility.
            isVisible = level == null || value == null || value.index == level.index
            markerShown = true
        }

    /**
     * Offsets are in dp and are converted with this density. With offsetX 10 and density 2.0, the
     * marker shifts 20 px.
     */
    private val density: Float = view.resources.displayMetrics.density

    init {
        val onPositionUpdateListener = MarkerView.OnPositionUpdateListener { position ->
            if (view.visibility == View.GONE && markerShown.not()) {
                view.visibility = View.VISIBLE
                markerShown = true // Show the view on the first position update.
            }

            val densityMultiplier = density
            PointF(
                position.x + offsetX * densityMultiplier,
                position.y + offsetY * densityMultiplier
            )
        }

        markerView = MarkerView(LatLng(latitude, longitude), view).apply {
            // The view starts GONE, and the position listener shows it on the first update.
            this@PTRMapMarker.isVisible = false
            setOnPositionUpdateListener(onPositionUpdateListener)
        }
    }

    /**
     * Equality and hashCode use id only, so markers with the same id count as duplicates even if
     * their positions differ.
     */
    override fun equals(other: Any?): Boolean {
        val otherMarker = other as? PTRMapMarker ?: return false
        return this.id == otherMarker.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    /**
     * A view that is INVISIBLE reads as false here.
     */
    var isVisible: Boolean
        get() = view.visibility == View.VISIBLE
        set(value) {
            if (value) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }

    /**
     * Both zoom bounds are inclusive: with min 15 and max 18, zoom 18.0 shows the marker and 18.01
     * hides it. The level rule matches the mapLevel setter.
     */
    internal fun handleZoomChange(zoomLevel: Double) {
        val visible = zoomLevel >= minZoomLevel
                && zoomLevel <= maxZoomLevel
                && level?.let { mapLevel?.let { current -> current.index == it.index } ?: true } ?: true
        isVisible = visible
        markerShown = true
    }
}
