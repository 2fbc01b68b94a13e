/*
 * Card view that shows a map centred on a GeoCircle, with a marker at the centre and the circle
 * drawn around it. A MapController is borrowed from a shared pool at construction and again on
 * attach if the previous one was given back. On attach, the controller's map view is added to fill
 * the card and resumed, and the map is redrawn. setCircle stores the circle and redraws through
 * the controller's withMap block. On detach, the map view is paused and removed, and the
 * controller goes back to the pool, so mapController is null between detach and the next attach.
 */
package co.qualerex.mypass

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng

import geo.GeoCircle
import mapoptions.CircleSpec
import mapoptions.MarkerSpec
import maps.CameraUpdates
import mypassres.R
import rescompat.ResourceDrawables

class MapCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null after detach until the next attach acquires a new controller from the pool.
     */
    private var mapController: MapController? = null
    /**
     * Read by updateMap, so setCircle has to run before a map is drawn.
     */
    private lateinit var circle: GeoCircle

    init {
        mapController = MapControllerPool.acquire(context)
        background = ResourceDrawables.getDrawable(resources, R.drawable.map_card_background, null)
        // Clips children, including the map view, to the background drawable's outline.
        clipToOutline = true
    }

    private fun updateMap() {
        mapController?.let { controller ->
            controller.map?.let { map ->
                val center = LatLng(circle.center.latitude, circle.center.longitude)
                // Zoom level 15 is fixed and does not depend on the circle's radius.
                map.moveCamera(CameraUpdates.newLatLngZoom(center, 15f))
                map.addMarker(MarkerSpec().position(center))
                map.addCircle(CircleSpec().center(center).radius(circle.radius)
                    .fillColor(
                        ContextCompat.getColor(
                            context,
                            R.color.circle_fill
                        )
                    ).strokeColor(ContextCompat.getColor(context, R.color.circle_stroke)).strokeWidth(1f)
                )
            }
        }
    }

    fun setCircle(circle: GeoCircle) {
        // An equal circle skips the clear and redraw, so rebinding the same data costs nothing.
        if (this::circle.isInitialized && this.circle == circle) return
        this.circle = circle
        mapController?.let { controller ->
            controller.withMap {
                // Clearing first drops the old marker and circle; without it they would pile up on
                // a reused map.
                it.clear()
                updateMap()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach released the controller, so a re-attached card borrows a fresh one here.
        val mc = mapController ?: MapControllerPool.acquire(context).also { mapController = it }
        val mapView = mc.mapView
        addView(
            mapView,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        mapView.resume()
        mc.withMap {
            it.clear()
            updateMap()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mapController?.let { controller ->
            controller.mapView.pause()
            removeView(controller.mapView)
            // Hand the controller back so another card can reuse it.
            MapControllerPool.release(controller)
            mapController = null
        }
    }
}
