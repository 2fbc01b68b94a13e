/*
 * Image button that tracks an enabled flag and an animation state, and passes listener
 * registration and broadcasts on to a PTRAdvertiserImpl. setComponentEnabled drives show and hide,
 * and toggleVisibility chooses between them from the current visibility and animation state.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.map.models.MapComponentViewInterface
import com.brabevel.core.map.models.PointrViewAnimationState
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

open class PTRFloatingActionButton<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageButton(context, attrs, defStyleAttr),
        MapComponentViewInterface, Advertiser<T> {

    /**
     * Gates show: while false, show leaves the state unchanged and the show branch of
     * toggleVisibility is skipped, but hide still runs.
     */
    private var isComponentEnabled: Boolean = true

    private var viewAnimationState = PointrViewAnimationState.UNDEFINED

    private val advertiserImpl = PTRAdvertiserImpl<T>()

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }

    protected fun advertise(op: (T) -> Unit) {
        advertiserImpl.advertise { op(it) }
    }

    /**
     * Acts only on a real change, so enabling an already enabled button calls neither show nor
     * hide.
     */
    override fun setComponentEnabled(isComponentEnabled: Boolean) {
        if (this.isComponentEnabled != isComponentEnabled) {
            this.isComponentEnabled = isComponentEnabled
            if (this.isComponentEnabled) {
                show()
            } else {
                hide()
            }
        }
    }

    fun show() {
        if (isComponentEnabled) {
            viewAnimationState = PointrViewAnimationState.ANIM_STATE_SHOWING
        }
    }

    fun hide() {
        viewAnimationState = PointrViewAnimationState.ANIM_STATE_HIDING
    }

    /**
     * The showing state takes priority over visibility: a GONE button whose state is
     * ANIM_STATE_SHOWING still goes to hide, while a disabled GONE button is left as it is.
     */
    override fun toggleVisibility() {
        if (visibility == View.VISIBLE || viewAnimationState == PointrViewAnimationState.ANIM_STATE_SHOWING) {
            hide()
        } else if (isComponentEnabled && (visibility == View.INVISIBLE || visibility == View.GONE)) {
            show()
        }
    }
}
