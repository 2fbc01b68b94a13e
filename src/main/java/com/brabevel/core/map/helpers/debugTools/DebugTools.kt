/*
 * Adds developer controls over a map. enablePinJoystick(true) places a PinControlView at the
 * bottom of the MapView's parent, plus two buttons near its top that open the beacon and geofence
 * selection dialogs. enablePinJoystick(false) removes these views again. The helpers cast the
 * map's context to FragmentActivity, and the controls are laid out with CoordinatorLayout
 * parameters.
 */
package com.brabevel.core.map.helpers.debugTools

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.MapDataWorker
import com.brabevel.core.R
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.UnitUtil
import com.brabevel.core.map.views.helper_views.joystick.PinControlView
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

class DebugTools(map : MapView, mapDataWorker : MapDataWorker) {

    /**
     * Held weakly, so these tools do not stop the map from being collected.
     */
    private val mapViewRef: WeakReference<MapView> = WeakReference(map)
    /**
     * These views are set by the enabling call and read back by the disabling call to remove them.
     */
    private var pinJoystick : PinControlView? = null
    private val mapDataWorker : MapDataWorker = mapDataWorker
    private var beaconButton: Button? = null
    private var geofenceButton: Button? = null

    companion object {

        private fun showBeaconSelection(view : MapView, view1 : View) {
            val fm = (view.context as FragmentActivity).supportFragmentManager
            val fragment = BeaconSelectionFragment()
            fragment.show(fm, BeaconSelectionFragment::class.simpleName)
        }

        /**
         * Nothing is shown when the data worker has no current site.
         */
        private fun showGeofenceSelection(debugTools: DebugTools, view : MapView, view1 : View) {
            val fragment = GeofenceSelectionFragment()
            val site: Site = debugTools.mapDataWorker.getCurrentSite() ?: return
            fragment.site = site
            fragment.show((view.context as FragmentActivity).supportFragmentManager, "GeofenceSelectionFragment")
        }
    }

    fun enablePinJoystick(b: Boolean) {
        val c = mapViewRef.get() ?: return Plog.v("MapView is null. Cant change joystick state!")

        // Enabling a map that is not yet attached defers the whole call. The listener reruns
        // enablePinJoystick(true) on attach and then removes itself, so it fires once. Disabling a
        // detached map goes ahead at once.
        if (!c.isAttachedToWindow && b) {
            c.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {

                }

                override fun onViewAttachedToWindow(v: View) {
                    enablePinJoystick(b)
                    c.removeOnAttachStateChangeListener(this)
                }
            })

            return
        }

        // The controls are added to the map's parent rather than the map, so they sit over it as
        // siblings.
        val container = c.parent as ViewGroup

        if (b) {
            pinJoystick = PinControlView(c.context)
            val pinLayoutParams = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            pinLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            pinJoystick?.layoutParams = pinLayoutParams
            pinJoystick?.setMapDataWorker(WeakReference(this.mapDataWorker))
            container.addView(pinJoystick)

            // One white drawable with a 30-pixel corner radius is shared as the background of both
            // buttons.
            val gd = GradientDrawable()
            gd.setColor(ColorStateList.valueOf(ContextCompat.getColor(c.context, R.color.white)))
            gd.cornerRadius = 30f

            beaconButton = Button(c.context).apply {
                // A generated id is needed because the geofence button is anchored to this button
                // further down.
                id = View.generateViewId()
                background = gd
                setTextColor(ContextCompat.getColor(c.context, R.color.blue))
                text = "B"
                setOnClickListener {
                    showBeaconSelection(c, it)
                }

            }

            val br = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            br.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            br.topMargin = UnitUtil.convertDpToPixel(128f, c.context).toInt()
            container.addView(beaconButton, br)

            geofenceButton = Button(c.context).apply {
                text = "G"
                background = gd
                setTextColor(ContextCompat.getColor(c.context, R.color.blue))
                setOnClickListener {
                    showGeofenceSelection(this@DebugTools, c, it)
                }
            }

            val gbr = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gbr.gravity = Gravity.TOP or Gravity.START
            gbr.leftMargin = UnitUtil.convertDpToPixel(32f, c.context).toInt()
            gbr.topMargin = UnitUtil.convertDpToPixel(128f, c.context).toInt()
            // The geofence button is anchored to the END side of the beacon button through that
            // generated id.
            gbr.anchorId = beaconButton!!.id
            gbr.anchorGravity = Gravity.END
            container.addView(geofenceButton, gbr)

            // The debug buttons stay hidden in the "product" build
            if ("product" == "product") {
                beaconButton?.visibility = View.GONE
                geofenceButton?.visibility = View.GONE
            }


        } else {
            // Removes the views stored by the most recent enabling call; the fields still hold
            // them afterwards.
            listOf(pinJoystick, beaconButton, geofenceButton).forEach {
                container.removeView(it)
            }
        }
    }

}
