package com.brabevel.core.map.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brabevel.ListenerDispatcher
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.map.interfaces.MapComponentView
import com.brabevel.core.util.PTRAdvertiserImpl

/**
 * A subclass of [FloatingActionButton] that implements the [MapComponentView] interface
 * to ensure correct visibility handling behaviour when the associated component is enabled or disabled.
 */
public open class PTRFloatingActionButton<T> @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defAttrStyle: Int = 0
) : FloatingActionButton(context, attributeSet, defAttrStyle), Advertiser<T>, MapComponentView {

    private val advertiserImpl = PTRAdvertiserImpl<T>()

    /**
     * This records the last show or hide request, so toggleVisibility can tell a running show
     * animation apart from a shown button.
     */
    private var viewAnimationState = PointrViewAnimationState.UNDEFINED
    private var isComponentEnabled: Boolean = true

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    public fun advertise(op: (T) -> Unit) {
        // Listeners are notified through ListenerDispatcher rather than by calling them directly
        // here.
        ListenerDispatcher.dispatch(advertiserImpl) { op(it) }
    }

    /**
     * This method is overridden to track the animation state
     */
    override fun hide() {
        // The state is set before super.hide(), so a toggle during the animation already sees it
        // as hiding.
        viewAnimationState = PointrViewAnimationState.ANIM_STATE_HIDING
        super.hide()
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }

    /**
     * Updates the [PTRFloatingActionButton] default visibility behaviour if an associated component needs to be enabled or disabled.
     *
     * @param componentEnabled A boolean value representing if a map component should be enabled or disabled
     */
    override fun setComponentEnabled(componentEnabled: Boolean) {
        // A repeated call with the same value does nothing, which avoids starting the same
        // animation again.
        if (this.isComponentEnabled != componentEnabled) {
            this.isComponentEnabled = componentEnabled
            if (componentEnabled) this.show() else this.hide()
        }
    }

    /**
     * This method is overridden to track the animation state
     */
    override fun show() {
        // show() is ignored while the component is disabled, and the animation state stays
        // unchanged.
        if (isComponentEnabled) {
            viewAnimationState = PointrViewAnimationState.ANIM_STATE_SHOWING
            super.show()
        }
    }

    override fun toggleVisibility() {
        // It is visible and not in hide animation, or we are in show animation.
        if ((visibility == View.VISIBLE && viewAnimationState != PointrViewAnimationState.ANIM_STATE_HIDING) || viewAnimationState == PointrViewAnimationState.ANIM_STATE_SHOWING) {
            hide()
        } else { // It is hidden.
            if (isComponentEnabled) {
                show()
            }
        }
    }
}
