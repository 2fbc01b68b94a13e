/*
 * A floating action button that shows one drawable per tracking-mode state and reports clicks and
 * state changes to its listeners. Assigning state notifies listeners with the old and new values,
 * then schedules a redraw. Drawables for all five states are loaded at construction, and any of
 * them can be replaced later per state.
 */
package com.brabevel.core.map.widget.maptrackingmode

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import com.brabevel.core.R
import com.brabevel.core.map.ui.PTRFloatingActionButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.ifNull

open class PTRMapTrackingModeButton : PTRFloatingActionButton<PTRMapTrackingModeButton.Listener> {
    interface Listener {
        fun onClick() {}
        fun onMapTrackingModeButtonStateChanged(
            button: PTRMapTrackingModeButton,
            oldState: Int,
            newState: Int
        ) {}
    }

    /**
     * These values are the keys of drawableForStateMap; the State annotation limits parameters and
     * the property to them at source level.
     */
    companion object {
        const val LOCATION_UNAVAILABLE = 0
        const val NO_TRACKING = 1
        const val LOCATION_TRACKING = 2
        const val LOCATION_TRACKING_WITH_ROTATION = 3
        const val PATH_TRACKING = 4
    }

    @IntDef(
        LOCATION_UNAVAILABLE,
        NO_TRACKING,
        LOCATION_TRACKING,
        LOCATION_TRACKING_WITH_ROTATION,
        PATH_TRACKING
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    private val drawableForStateMap = ArrayMap<Int, Drawable>()

    @State
    var state = LOCATION_UNAVAILABLE
        set(value) {
            // There is no equality check, so assigning the current value still notifies listeners,
            // with oldState equal to newState.
            val oldState = field
            field = value
            advertise { it.onMapTrackingModeButtonStateChanged(this@PTRMapTrackingModeButton, oldState, value) }
            updateUi()
        }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defaultAttrStyle: Int = 0)
            : super(context, attributeSet, defaultAttrStyle) {
        size = 0

        setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_red)))
        // The map is filled before updateUi runs, because its lookup uses !! and a state with no
        // drawable would throw.
        populateImagesForStates()
        updateUi()

        // Clicks carry no state; listeners decide what a click means.
        setOnClickListener { advertise { it.onClick() } }
    }

    private fun populateImagesForStates() {
        drawableForStateMap[LOCATION_UNAVAILABLE] =
            ContextCompat.getDrawable(context, R.drawable.ic_tracking_mode_not_available)!!
        drawableForStateMap[NO_TRACKING] =
            ContextCompat.getDrawable(context, R.drawable.ic_tracking_mode_no_tracking)!!
        drawableForStateMap[LOCATION_TRACKING] =
            ContextCompat.getDrawable(context, R.drawable.ic_tracking_mode_location_tracking)!!
        drawableForStateMap[LOCATION_TRACKING_WITH_ROTATION] =
            ContextCompat.getDrawable(context, R.drawable.ic_tracking_mode_rotational_tracking)!!
        drawableForStateMap[PATH_TRACKING] =
            ContextCompat.getDrawable(context, R.drawable.ic_tracking_mode_path_tracking)!!
    }

    private fun updateUi() {
        // Deferred through the view's message queue, so the drawable shown matches state at the
        // moment the runnable runs, not when it was posted.
        post {
            setImageDrawable(drawableForStateMap[state]!!)

            // Hack in order to update drawable
            if (visibility == View.VISIBLE) {
                // This runs only while the button is visible, so a hidden button is never made
                // visible by a redraw.
                hide()
                show()
            }
        }
    }

    fun setDrawableForState(state: Int, drawableRes: Int) {
        // Resolves the resource and delegates to the Drawable overload; an unresolvable resource
        // is only logged.
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawableForState(state, it) }.ifNull {
            Plog.w("Can't set drawable for given drawableRes[$drawableRes]")
        }
    }

    fun setDrawableForState(state: Int, drawable: Drawable) {
        drawableForStateMap[state] = drawable

        // The redraw happens only when the replaced state is current; other states pick up their
        // new drawable when state next changes to them.
        if (this.state == state) {
            updateUi()
        }
    }
}
