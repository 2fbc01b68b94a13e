/*
 * A floating action button that shows one icon per map tracking mode, coloured from the map widget
 * theme, and passes clicks on to its listeners. The icons are built once in the constructor into a
 * map keyed by mode. updateUi later reads the public state field and shows the matching icon on
 * the UI thread. Setting state does not refresh the icon by itself, so callers set state first and
 * then call updateUi.
 */
package com.brabevel.core.map.views.tracking_mode

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import com.brabevel.core.R
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRFloatingActionButton
import com.brabevel.core.util.extensions.getDrawableWithTintColor

class PTRMapTrackingModeButton @JvmOverloads constructor(
    val theContext: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PTRFloatingActionButton<PTRMapTrackingModeButton.Listener>(theContext, attributeSet, defStyleAttr) {

    /**
     * Filled only by buildStateDrawables. OUTDOOR_PATH_TRACKING reuses the path-tracking icon, so
     * the two modes look the same.
     */
    private val stateDrawables = ArrayMap<MapTrackingMode, Drawable?>()

    /**
     * A plain field with no setter logic. Changing it shows nothing until updateUi runs.
     */
    var state: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE

    init {
        // Must come before updateUi, whose posted block looks up icons in this map.
        buildStateDrawables()

        backgroundTintList = ColorStateList.valueOf(PTRMapWidgetFragment.theme.backgroundColor.v1000)

        updateUi()

        // The button never changes state itself on click. It only calls onClick on listeners
        // through the base class's advertise, and they decide the next mode.
        setOnClickListener {
            advertise { it.onClick() }
        }
    }

    /**
     * NOT_AVAILABLE gets the muted v600 background shade, while every other mode uses the theme's
     * base colour, so an unavailable mode looks disabled.
     */
    private fun buildStateDrawables() {
        val theme = PTRMapWidgetFragment.theme

        stateDrawables.put(
                MapTrackingMode.NOT_AVAILABLE,
                theContext.getDrawableWithTintColor(R.drawable.ic_tracking_mode_not_available, theme.backgroundColor.v600)
        )

        stateDrawables.put(
                MapTrackingMode.NO_TRACKING,
                theContext.getDrawableWithTintColor(R.drawable.ic_tracking_mode_no_tracking_new, theme.themeColor.baseColor)
        )

        stateDrawables.put(
                MapTrackingMode.LOCATION_TRACKING,
                theContext.getDrawableWithTintColor(R.drawable.ic_tracking_mode_location_tracking, theme.themeColor.baseColor)
        )

        stateDrawables.put(
                MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION,
                theContext.getDrawableWithTintColor(R.drawable.ic_tracking_mode_rotational_tracking, theme.themeColor.baseColor)
        )

        stateDrawables.put(
                MapTrackingMode.PATH_TRACKING,
                theContext.getDrawableWithTintColor(R.drawable.ic_tracking_mode_path_tracking, theme.themeColor.baseColor)
        )

        stateDrawables.put(
                MapTrackingMode.OUTDOOR_PATH_TRACKING,
                theContext.getDrawableWithTintColor(R.drawable.ic_tracking_mode_path_tracking, theme.themeColor.baseColor)
        )
    }

    /**
     * With onlyPreProcess true and state NO_TRACKING, the path-tracking icon is shown while state
     * stays NO_TRACKING. For any other state the flag changes nothing.
     */
    internal fun updateUi(onlyPreProcess: Boolean = false) {
        // Posted to run on the view's UI thread.
        post {
            // Stores the string resource id of the mode's visible name in the view tag.
            tag = state.visibleNameResourceId
            setImageDrawable(stateDrawables[state])

            // Special case when we want to show only the preselected icon,
            // but not change the state of the button
            if (onlyPreProcess && state == MapTrackingMode.NO_TRACKING) {
                setImageDrawable(stateDrawables[MapTrackingMode.PATH_TRACKING])
            }

            // hide() then show() re-runs the button's show after the icon swap. This runs only
            // when the button is visible, so a hidden button is not made visible.
            if (this.visibility == View.VISIBLE) {
                hide()
                show()
            }
        }
    }

    interface Listener {

        /**
         * User clicked the [PTRMapTrackingModeButton].
         */
        fun onClick() {}

        fun onMapTrackingModeButtonStateChanged(
            button: PTRMapTrackingModeButton,
            previousState: MapTrackingMode,
            newState: MapTrackingMode
        ) {
        }
    }
}
