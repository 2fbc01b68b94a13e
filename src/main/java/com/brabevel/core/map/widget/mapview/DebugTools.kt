/*
 * Adds or removes debug controls around the map: a pin joystick view bound to the map data
 * handler, plus "B" and "G" buttons that open beacon and geofence selection dialogs. The map is
 * held weakly, and the controls are added to the map's parent as siblings. If the map is not yet
 * attached to a window, the call waits until it is attached. Disabling removes whichever of these
 * views the fields still reference.
 */
package com.brabevel.core.map.widget.mapview

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.brabevel.core.map.ui.internal.PinControlView
import com.brabevel.core.map.util.UnitUtil
import com.brabevel.core.map.widget.BeaconSelectionFragment
import com.brabevel.core.map.widget.GeofenceSelectionFragment
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

internal class DebugTools(map: PTRMapCanvas, private val mapDataHandler: MapDataHandler) {

    /**
     * Weak so these tools do not keep the map view alive; each call checks it first and gives up
     * with a log line if it has been cleared.
     */
    private val map = WeakReference(map)
    /**
     * Set when the controls are enabled and read when they are disabled, to know which views to
     * take out of the parent.
     */
    private var pinControlView: PinControlView? = null
    private var beaconSelector: Button? = null
    private var geofenceSelector: Button? = null

    fun enablePinJoystick(isEnabled: Boolean) {
        val map = map.get()
        if (map == null) {
            Plog.v("MapView is null. Cant change joystick state!")
            return
        }

        // Retry once the map is attached to a window
        if (!map.isAttachedToWindow) {
            // One-shot listener: on attach it re-runs this method with the same flag, then
            // unregisters itself so later attaches do not repeat it. Waiting matters because the
            // parent cast below throws if the map has no parent.
            map.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    enablePinJoystick(isEnabled)
                    map.removeOnAttachStateChangeListener(this)
                }

                override fun onViewDetachedFromWindow(view: View) {}
            })

            return
        }

        // Gravity and anchoring in the CoordinatorLayout params below only take effect when this
        // parent is a CoordinatorLayout.
        val parent = map.parent as ViewGroup

        if (isEnabled) {
            pinControlView = PinControlView(map.context)
            val layoutParams = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            pinControlView!!.layoutParams = layoutParams
            pinControlView!!.setMapDataHandler(mapDataHandler)
            parent.addView(pinControlView)

            beaconSelector = Button(map.context)
            // A generated id is needed so the geofence button can anchor to this button.
            beaconSelector!!.id = View.generateViewId()
            beaconSelector!!.text = "B"
            beaconSelector!!.setOnClickListener {
                // The click handlers assume the map's context is a FragmentActivity; any other
                // context makes this cast throw.
                val fm = (map.context as FragmentActivity).supportFragmentManager
                BeaconSelectionFragment().show(fm, BeaconSelectionFragment::class.simpleName)
            }

            val beaconParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            beaconParams.gravity = Gravity.END or Gravity.BOTTOM
            // Converts 10dp using the screen density, so a density of 2.0 gives a 20px margin.
            beaconParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, map.context.resources.displayMetrics).toInt()
            beaconParams.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, map.context.resources.displayMetrics).toInt()
            parent.addView(beaconSelector, beaconParams)

            geofenceSelector = Button(map.context)
            geofenceSelector!!.text = "G"
            geofenceSelector!!.setOnClickListener {
                val fragment = GeofenceSelectionFragment()
                // Needs the handler to have a venue when the button is clicked; the !! throws
                // otherwise.
                fragment.venue = mapDataHandler.venue!!
                val fm = (map.context as FragmentActivity).supportFragmentManager
                fragment.show(fm, GeofenceSelectionFragment::class.java.simpleName)
            }

            val geofenceSelectorParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            geofenceSelectorParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            geofenceSelectorParams.rightMargin = UnitUtil.convertDpToPixel(10f, map.context).toInt()
            geofenceSelectorParams.bottomMargin = UnitUtil.convertDpToPixel(10f, map.context).toInt()
            // Anchored to the beacon button, at its bottom edge because of anchorGravity.
            geofenceSelectorParams.anchorId = beaconSelector!!.id
            geofenceSelectorParams.anchorGravity = Gravity.BOTTOM
            parent.addView(geofenceSelector, geofenceSelectorParams)


        } else {
            // Each view is removed only if an earlier enabling call created it.
            if (pinControlView != null) {
                parent.removeView(pinControlView)
            }

            if (beaconSelector != null) {
                parent.removeView(beaconSelector)
            }

            if (geofenceSelector != null) {
                parent.removeView(geofenceSelector)
            }
        }
    }
}
